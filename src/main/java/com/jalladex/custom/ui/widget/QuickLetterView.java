/*
 * Draws a vertical strip of index letters, each given an equal slice of the view's height. It maps
 * the finger's Y position to one slice, draws that letter in bold, and reports the letter to the
 * listener each time the touched slice changes. Lifting or cancelling the touch clears the
 * highlight. setLetters must be called before anything is drawn or touches are handled, because it
 * also sets the text size.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Letter index bar: draws the letters top to bottom and reports the letter under the finger. */
public class QuickLetterView extends View {

	/**
	 * Called only when the finger moves onto a different letter, not on every move event.
	 */
	public interface LetterChangeListener {
		void onTouchingLetterChanged(String letter);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> letters = new ArrayList<String>();
	private LetterChangeListener listener;
	/**
	 * -1 means no letter is touched; any other value is an index into letters.
	 */
	private int touchedIndex = -1;

	public QuickLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
	}

	/**
	 * Copies the list, so later changes to the caller's list do not show. Text size is 14 scaled
	 * pixels, so it follows the user's font-size setting.
	 */
	public void setLetters(Context context, List<String> letters) {
		this.letters = new ArrayList<String>(letters);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred width is 24dp, limited by the parent's spec; the height takes whatever the
		// parent offers.
		int width = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.isEmpty()) {
			return;
		}
		// Each letter gets an equal share of the height, e.g. 520px for 26 letters gives 20px
		// cells.
		float cell = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			paint.setFakeBoldText(i == touchedIndex);
			// Baseline is the cell's top plus half of (cell + text size), which roughly centres
			// the glyph. With a 20px cell and 14px text, letter 3 sits at 60 + 17 = 77.
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to other views when there is nothing to map.
		if (letters.isEmpty() || getHeight() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchedIndex = -1;
		} else {
			// Scales Y to an index: Y 130 in a 520px view with 26 letters gives 6.
			int index = (int) (event.getY() / getHeight() * letters.size());
			// Clamping keeps a finger dragged above or below the view on the first or last letter
			// instead of indexing out of range.
			index = Math.max(0, Math.min(letters.size() - 1, index));
			if (index != touchedIndex && listener != null) {
				listener.onTouchingLetterChanged(letters.get(index));
			}
			touchedIndex = index;
		}
		// Redraws on every event so the bold letter follows touchedIndex.
		invalidate();
		return true;
	}
}
