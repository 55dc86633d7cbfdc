/*
 * Supplies the edge tests that PullToRefreshBase uses to decide whether a drag may start a pull,
 * for any AbsListView. It also passes adapter and item-click setup on to the wrapped view.
 */
package com.jalladex.custom.ui.widget.maipinrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		// A view with no adapter, or an empty one, counts as being at both edges, so a pull can
		// start at once.
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		View first = view.getChildAt(0);
		// First visible position may be 0 or 1, which covers a list whose position 0 is an added
		// header row. The first child's top must also not sit above the top padding.
		return view.getFirstVisiblePosition() <= 1 && first != null && first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		int lastVisible = view.getLastVisiblePosition();
		// getChildAt counts only on-screen children, so the child index is the adapter position
		// minus the first visible position.
		View last = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
		// Count minus 2 likewise allows for one trailing footer row. The last child must also end
		// at or above the bottom padding edge.
		return lastVisible >= view.getCount() - 2 && last != null
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
