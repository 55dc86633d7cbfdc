/*
 * Adds full-width header rows to a GridView. setAdapter wraps the given adapter in a
 * HeaderAdapter, which puts one row of cells per header ahead of the real items and shifts every
 * item position down by that many cells. The first cell of each header row returns the header
 * itself, sized by FullWidthLayout to the grid's inner width. The rest of that row gets invisible
 * fillers. Headers added after setAdapter trigger a notify; those added before are counted when
 * the adapter is set.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/** GridView whose header views span the full width: each header takes a whole row of cells. */
public class HeaderGridView extends GridView {

	/**
	 * Each entry is a FullWidthLayout wrapping one caller view, in the order added.
	 */
	private final ArrayList<View> headers = new ArrayList<View>();
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		FrameLayout frame = new FullWidthLayout(getContext());
		frame.addView(v);
		headers.add(frame);
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears the wrapper too.
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	private int columns() {
		// Keeps the cell maths away from zero or negative counts, e.g. when getNumColumns has no
		// positive value yet.
		return Math.max(1, getNumColumns());
	}

	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's width inside its padding, forced exact so the header spans all columns
			// instead of one cell.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards changes in the wrapped adapter, so the grid refreshes too.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// E.g. 2 headers in 3 columns take 6 cells, so position 7 is item 1 of the wrapped
			// adapter.
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public boolean isEmpty() {
			return headers.isEmpty() && adapter.isEmpty();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Any header means not all items are enabled, because header cells can't be clicked.
			return headers.isEmpty() && adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells use the header/footer type, which the grid doesn't recycle, so a header
			// view never comes back as convertView for an item.
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			// With 3 columns, positions 0 to 2 belong to header 0 and positions 3 to 5 to header
			// 1.
			View header = headers.get(position / columns());
			if (position % columns() == 0) {
				return header;
			}
			// the rest of the header's row: GridView takes a row's height from its last cell
			View filler = new View(parent.getContext());
			filler.setVisibility(View.INVISIBLE);
			// Takes the header's height from its last measure, which is 0 before the header has
			// been measured.
			filler.setMinimumHeight(header.getMeasuredHeight());
			return filler;
		}
	}
}
