/*
 * Draws the list normally, then paints the header of the first visible position's section over the
 * top edge, sliding it up as the next section's header arrives. The adapter is found through
 * sectionedAdapter, which unwraps the HeaderViewListAdapter that ListView uses once header views
 * are added. Positions are shifted by the header view count both when drawing and in
 * ItemClickListener, which turns clicks into a section and a position within it.
 */
package com.jalladex.common.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** ListView of sections whose current section header stays pinned at the top. */
public class PinnedHeaderListView extends ListView {

	/** What the list needs from its adapter; positions are the adapter's raw positions. */
	public interface PinnedSectionedHeaderAdapter extends ListAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		/** position of the item inside its section, -1 for the section header itself */
		int getPositionInSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	public static abstract class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			PinnedSectionedHeaderAdapter adapter = sectionedAdapter(parent.getAdapter());
			// After this shift, clicks on ListView header views become negative and clicks on
			// footer views land past getCount; the range check drops both.
			rawPosition -= ((ListView) parent).getHeaderViewsCount();
			if (rawPosition < 0 || rawPosition >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(rawPosition);
			int position = adapter.getPositionInSectionForPosition(rawPosition);
			if (position == -1) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, position, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}

	private View pinnedHeader;
	/**
	 * -1 matches no section, so the first draw always builds a header view.
	 */
	private int pinnedSection = -1;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static PinnedSectionedHeaderAdapter sectionedAdapter(Adapter adapter) {
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionedHeaderAdapter adapter = sectionedAdapter(getAdapter());
		// Negative while a ListView header view is still the first visible row, and no pinned
		// header is drawn then.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		// Builds the header only when the section changes, passing the old view back in for reuse.
		if (section != pinnedSection || pinnedHeader == null) {
			pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
		}
		if (pinnedHeader == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Measured at the list's inner width and its natural height, then laid out at the origin;
		// the left padding is applied later by translating the canvas.
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		// the next section's header pushes the pinned one up
		int pinnedOffset = 0;
		// When the position right after the first visible one is a header, the pinned header is
		// shifted up by the overlap. With a 40px header and the next header's top at 25, the
		// offset is 25 - 40 = -15; once that top is at 40 or below, min keeps the offset at 0.
		if (first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1) && getChildCount() > 1) {
			pinnedOffset = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
		}
		// Saving and restoring keeps the translation from affecting anything drawn afterwards.
		canvas.save();
		canvas.translate(getPaddingLeft(), pinnedOffset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
