/*
 * Pull-to-refresh wrapper whose scrollable child is a HeaderGridView. It uses the AbsListView edge
 * tests and the default placement of the loading labels above and below the grid.
 */
package com.jalladex.custom.ui.widget.maipinrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.custom.ui.widget.HeaderGridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		// The wrapper's own AttributeSet is passed on to the grid, and setting android.R.id.list
		// lets the grid be found by that id.
		HeaderGridView gridView = new HeaderGridView(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}
}
