/*
 * Lays out, as a vertical LinearLayout, a scrollable child built by the subclass between hidden
 * header and footer loading labels, and turns a vertical drag at either edge into a refresh.
 * onInterceptTouchEvent records the down position and takes over the gesture once checkPullStarted
 * sees a drag past the touch slop at an edge the Mode allows. onTouchEvent then scrolls the layout
 * by the drag divided by FRICTION, and on release past pullThreshold it calls startRefresh. While
 * refreshing, both handlers return false until the caller invokes onRefreshComplete.
 */
package com.jalladex.custom.ui.widget.maipinrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Divides finger travel into scroll distance, so a 100 px drag moves the layout 50 px.
	 */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView headerLoading;
	private final TextView footerLoading;
	private final int touchSlop;
	/**
	 * This is 40 dp in pixels. On release the scrolled distance (drag divided by FRICTION) must
	 * reach it; at density 2 that means 80 px scrolled, or 160 px of drag.
	 */
	private final int pullThreshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private boolean refreshing;
	private float initialY;
	/**
	 * Zero means no pull has been detected yet in the current gesture.
	 */
	private int pullDirection; // 1 pull from start, -1 pull from end

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = (int) (40 * getResources().getDisplayMetrics().density);
		// The subclass factory runs before the subclass's own field initializers, so
		// createRefreshableView must not rely on its instance fields.
		refreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 gives the child all the height the header and footer leave
		// over.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		headerLoading = createLoadingView(context);
		footerLoading = createLoadingView(context);
		// This runs after refreshableView is assigned, since an override may add the labels into
		// that view, as the list subclass does.
		addLoadingViews(headerLoading, footerLoading);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected void addLoadingViews(View header, View footer) {
		// Index 0 puts the header above the refreshable view, and the footer is appended last.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		// A quarter of pullThreshold, which is 10 dp.
		int padding = pullThreshold / 4;
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setText(R.string.ptr_refreshing);
		view.setVisibility(View.GONE);
		return view;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	/**
	 * Must be called after each refresh. Until then both touch handlers return false, so no new
	 * pull can start.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		headerLoading.setVisibility(View.GONE);
		footerLoading.setVisibility(View.GONE);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Sends the listener to the inner view, so it sees touches on the content rather than on
		// this wrapper.
		refreshableView.setOnTouchListener(l);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled or refreshing, the child gets every touch.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			initialY = event.getY();
			pullDirection = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkPullStarted(event.getY() - initialY);
		}
		// Once a direction is set, returning true takes the rest of the gesture from the child,
		// which then receives ACTION_CANCEL.
		return pullDirection != 0;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		// Computed before the switch; on ACTION_DOWN this value is stale but unused.
		float dy = event.getY() - initialY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			pullDirection = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkPullStarted(dy);
			if (pullDirection != 0) {
				// A start pull gives a negative scroll that shifts the content down, and an end
				// pull gives a positive one that reveals the footer. For example, dy = 120 gives
				// scrollTo(0, -60).
				scrollTo(0, -Math.round(dy / FRICTION));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			// Multiplying by pullDirection makes the distance positive in the pull's own
			// direction. For example, direction -1, dy -200 and FRICTION 2 give 100, which is
			// compared with pullThreshold. ACTION_CANCEL never refreshes.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDirection * dy / FRICTION >= pullThreshold) {
				startRefresh(pullDirection > 0);
			}
			pullDirection = 0;
			return true;
		}
		return false;
	}

	private void checkPullStarted(float dy) {
		// Once a direction is chosen it stays fixed for the rest of the gesture.
		if (pullDirection != 0) {
			return;
		}
		// A positive dy is a downward drag, so it is tested against the start edge; a negative dy
		// is tested against the end edge.
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			pullDirection = 1;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			pullDirection = -1;
		}
	}

	private void startRefresh(boolean fromStart) {
		// Set before the callback, so touches are ignored from here until onRefreshComplete.
		refreshing = true;
		(fromStart ? headerLoading : footerLoading).setVisibility(View.VISIBLE);
		// With no listener, the label stays visible and refreshing stays true until
		// onRefreshComplete is called.
		if (refreshListener == null) {
			return;
		}
		if (fromStart) {
			refreshListener.onPullDownToRefresh(this);
		} else {
			refreshListener.onPullUpToRefresh(this);
		}
	}
}
