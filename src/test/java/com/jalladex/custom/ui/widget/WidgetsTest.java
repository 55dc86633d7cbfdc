/*
 * Robolectric tests for several custom widgets: the pull-to-refresh list's mode handling, the
 * pinned header list's click dispatch, the navigation bar's hide, and the theme's multi-choice
 * drawable. Each test drives a widget and records callbacks as strings in calls, then compares
 * them with the expected sequence. drag builds one touch gesture and feeds it through
 * dispatchTouchEvent. Sections gives the pinned list a fixed five-row layout, so positions map to
 * sections in a known way.
 */
package com.jalladex.custom.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.widget.navigation.NavigationBar;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Built and set up for each test instance, because every widget here needs a Context. The
	 * inner Sections adapter also reads this field.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * JUnit 4 makes a new instance for each test method, so this list starts empty in every test.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void pullGestureFiresRefreshListenerAsModeAllows() {
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(list);
		// Gives the list a 480x800 size before any touches, so drags between y=100 and y=400 fall
		// inside it.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Each mode gets a downward drag and an upward drag. The expected ["up", "down"] means
		// PULL_FROM_END fires only on the upward drag, PULL_FROM_START only on the downward one,
		// and DISABLED on neither.
		drag(list, 100, 400);
		drag(list, 400, 100);
		// Called after each enabled mode's pair of drags, before the mode is changed.
		list.onRefreshComplete();
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		drag(list, 400, 100);
		drag(list, 100, 400);
		list.onRefreshComplete();
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(list, 100, 400);
		drag(list, 400, 100);
		assertEquals(Arrays.asList("up", "down"), calls);
	}

	@Test
	public void pinnedListDispatchesSectionAndPositionInSection() {
		// The null second argument is the AttributeSet, so no XML attributes apply.
		PinnedHeaderListView list = new PinnedHeaderListView(activity, null);
		list.setAdapter(new Sections());
		list.setOnItemClickListener(new PinnedHeaderListView.ItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
				calls.add("item " + section + "/" + position);
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
				calls.add("section " + section);
			}
		});
		// Row 4 is b0: section 1, and 4 - 4 = 0 within it, giving "item 1/0". Row 3 is header B,
		// giving "section 1". Row 2 is a1: section 0, and 2 - 1 = 1, giving "item 0/1".
		list.performItemClick(null, 4, 4);
		list.performItemClick(null, 3, 3);
		list.performItemClick(null, 2, 2);
		// a header view above the sections shifts the list's positions by one
		list.addHeaderView(new TextView(activity));
		// With the header, list position 5 is adapter row 4 (b0, "item 1/0") and position 1 is row
		// 0 (header A, "section 0").
		list.performItemClick(null, 5, 5);
		list.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("item 1/0", "section 1", "item 0/1", "item 1/0", "section 0"), calls);
	}

	@Test
	public void navigationBarHidesOnlyItselfInItsContainer() {
		FrameLayout container = new FrameLayout(activity);
		View other = new View(activity);
		container.addView(other);
		new NavigationBar(activity, container).hide();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.VISIBLE, other.getVisibility());
		// The title is found through container, so this relies on the NavigationBar constructor
		// putting its views inside container. The title's parent is the view expected to become
		// GONE.
		assertEquals(View.GONE, ((View) container.findViewById(R.id.nav_bar_title).getParent()).getVisibility());
	}

	@Test
	public void multiChoiceShowsCheckedImageWhenOnlyChecked() {
		StateListDrawable drawable = (StateListDrawable) ThemeColors.getInstance().createMultiChoiceDrawable();
		drawable.setState(new int[] { android.R.attr.state_checked });
		// StateListDrawable shows the first entry whose state set matches. Index 0 being current
		// means the checked-only state selects the first entry.
		assertSame(drawable.getStateDrawable(0), drawable.getCurrent());
	}

	private static void drag(View view, float fromY, float toY) {
		// All four events share t as their down time, so they form one gesture, spaced 10 ms apart
		// at x=100. For example, drag(list, 100, 400) moves through y=100, 250 and 400.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** "A" with 2 items, "B" with 1: rows A, a0, a1, B, b0 */
	private class Sections extends ArrayAdapter<String> implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
		Sections() {
			// Sections is an inner (non-static) class so it can pass the enclosing test's activity
			// here.
			super(activity, android.R.layout.simple_list_item_1, new String[] { "A", "a0", "a1", "B", "b0" });
		}

		public boolean isSectionHeader(int position) {
			return position == 0 || position == 3;
		}

		/**
		 * Rows 0 to 2 belong to section 0 and rows 3 to 4 to section 1.
		 */
		public int getSectionForPosition(int position) {
			return position < 3 ? 0 : 1;
		}

		public int getPositionInSectionForPosition(int position) {
			// Headers give -1. An item subtracts its section's first item row: row 2 gives 2 - 1 =
			// 1, and row 4 gives 4 - 4 = 0.
			return isSectionHeader(position) ? -1 : position - (position < 3 ? 1 : 4);
		}

		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			// A new TextView is made on every call and convertView is never reused.
			TextView view = new TextView(parent.getContext());
			view.setText(section == 0 ? "A" : "B");
			return view;
		}
	}
}
