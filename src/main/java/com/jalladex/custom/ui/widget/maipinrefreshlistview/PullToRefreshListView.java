/*
 * Pull-to-refresh wrapper around a plain ListView. Unlike the base layout, it places the loading
 * labels inside the list as a header row and a footer row, so they scroll with the items.
 */
package com.jalladex.custom.ui.widget.maipinrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	// as the library: the loading views are the list's own header and footer, so item positions start at 1
	@Override
	protected void addLoadingViews(View header, View footer) {
		// This runs from the base constructor, before any setAdapter call, which older platforms
		// require before header views can be added.
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header);
		// Passing false makes the header row unselectable. The row takes adapter position 0, which
		// the first-position-1 edge test allows for.
		getRefreshableView().addHeaderView(frame, null, false);
		frame = new FrameLayout(getContext());
		frame.addView(footer);
		// The footer row takes the last position, which the count-minus-2 edge test allows for.
		getRefreshableView().addFooterView(frame, null, false);
	}
}
