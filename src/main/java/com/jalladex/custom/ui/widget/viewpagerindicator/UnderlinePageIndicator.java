/*
 * Follows a ViewPager's page changes and draws one bar, one page slot wide, whose left edge tracks
 * the current page plus the scroll offset. The callbacks update currentPage and positionOffset and
 * then invalidate, and onDraw turns those values into a rectangle. This view takes the pager's
 * single listener slot, so each callback is also forwarded to a listener the caller supplies.
 * setViewPager must be called before setCurrentItem, which uses the pager.
 */
package com.jalladex.custom.ui.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Draws an underline under the current page of a ViewPager and follows its scrolling. */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int scrollState;
	private int currentPage;
	private float positionOffset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the bar color until setSelectedColor is called.
		paint.setColor(0xFF33B5E5);
	}

	public void setSelectedColor(int selectedColor) {
		paint.setColor(selectedColor);
		invalidate();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		viewPager = view;
		// Replaces any listener already on the pager; other listeners should be registered through
		// setOnPageChangeListener here instead.
		viewPager.setOnPageChangeListener(this);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		// Resetting the offset makes the bar jump straight to the page slot instead of sliding.
		positionOffset = 0;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is 3 dp. Only an exact height from the parent overrides it, so
		// wrap_content gives 3 dp.
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a pager with a non-empty adapter is attached, which also keeps
		// the division below from dividing by zero.
		if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
			return;
		}
		// Example: 300 px of content width and 3 pages give 100 px slots, so page 1 with offset
		// 0.5 puts the bar's left edge at the left padding plus 150.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) viewPager.getAdapter().getCount();
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the leftmost visible page and the offset is the fraction scrolled past it,
		// so their sum moves the bar smoothly between slots.
		currentPage = position;
		this.positionOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While a drag or settle is under way, onPageScrolled already moves the bar, so a
		// selection that arrives mid-scroll does not snap it ahead.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Kept only for the idle test in onPageSelected.
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
