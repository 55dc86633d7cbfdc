/*
 * Draws a small overview of the seat grid with a rectangle marking the part of the map that
 * SeatMapLayout currently shows. attachToLayout must run first: it copies the grid from
 * SeatMapState, sizes each thumbnail cell from a third of the map width, adds the view to the
 * container and then scales the seat bitmaps to that size. Each onDraw paints the seats row by
 * row, then converts the layout's offset, size and scale into thumbnail pixels for the viewport
 * frame. It records in the static viewportChanged flag whether the frame moved since the previous
 * draw.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Seat;

import app.graphics.LogUtils;
import app.graphics.SeatUtils;

public class ThumbnailImageView extends View {

	private int backgroundColor;
	private int thumbWidth;
	private int thumbHeight;
	private int viewportColor;
	public int seatOriginX;
	/**
	 * Static, so one value is shared by every instance, and each constructor resets it to false.
	 */
	public static boolean viewportChanged;
	private int lastViewX;
	private int lastViewY;
	public int seatSize;
	public int seatGap;
	private Bitmap seatBitmap;
	private Bitmap selectedSeatBitmap;
	private Bitmap soldSeatBitmap;
	private Bitmap loveSelectedBitmap;
	private Bitmap loveBitmap;
	private Bitmap shakeSelectedBitmap;
	private Bitmap shakeBitmap;
	private Bitmap bestBitmap;
	private int rowCount;
	private int columnCount;
	private Seat[] seats;
	private SeatMapLayout mapLayout;
	private int sourceWidth;
	private Context context;

	public ThumbnailImageView(Context context) {
		super(context);
		seatSize = 3;
		seatGap = 1;
		seatOriginX = 0;
		seatBitmap = null;
		selectedSeatBitmap = null;
		soldSeatBitmap = null;
		loveSelectedBitmap = null;
		loveBitmap = null;
		shakeSelectedBitmap = null;
		shakeBitmap = null;
		bestBitmap = null;
		this.context = context;
		ThumbnailImageView.viewportChanged = false;
	}

	public ThumbnailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		seatSize = 3;
		seatGap = 1;
		seatOriginX = 0;
		seatBitmap = null;
		selectedSeatBitmap = null;
		soldSeatBitmap = null;
		loveSelectedBitmap = null;
		loveBitmap = null;
		shakeSelectedBitmap = null;
		shakeBitmap = null;
		bestBitmap = null;
		this.context = context;
		ThumbnailImageView.viewportChanged = false;
	}

	/**
	 * The matrix is built from the first image's size and reused for all the others, so each comes
	 * out seatSize square only if it has the same pixel size as the first. Must run after seatSize
	 * is set.
	 */
	private void loadBitmaps() {
		Matrix matrix;
		Bitmap tmp;
		LogUtils.logDebug("initImage", "SeatWidth:" + seatSize);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_CanSelect);
		matrix = new Matrix();
		matrix.postScale((float)seatSize / (float)tmp.getWidth(), (float)seatSize / (float)tmp.getHeight());
		seatBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Select);
		selectedSeatBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_UnSelect);
		soldSeatBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Love);
		loveBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Love_Select);
		loveSelectedBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Shake);
		shakeBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Shake_Select);
		shakeSelectedBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		tmp = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Best);
		bestBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		// ARGB with alpha 0x99, a translucent black behind the seats.
		backgroundColor = 0x99000000;
		viewportColor = ThemeColors.getColor(12);
		return;
	}

	// 关联到seatmaplayout
	public void attachToLayout(FrameLayout mapContainerLayout, SeatMapLayout smapLayout, SeatMapState myState) {
		// Fields are copied from the state now, so later changes to its seats array reference or
		// to its counts are not seen until this runs again.
		seats = myState.seats;
		columnCount = myState.columns;
		rowCount = myState.rows;
		seatSize = 3;
		seatGap = 1;
		seatOriginX = 0;
		mapLayout = smapLayout;
		int widthDivisor = 3;
		int thumbMaxWidth = myState.mapWidth / widthDivisor;
		int nCol = myState.columns;
		int nRow = myState.rows;
		// The state must have at least one column, or this integer division throws. Example:
		// mapWidth 900 and 20 columns give 300/20 = 15 per cell, a gap of (int) 6.0 = 6, seatSize
		// 9 and thumbWidth 300.
		int nCellSize = thumbMaxWidth / nCol;
		seatGap = (int)((double)nCellSize * 0.4);
		// Small cells round the gap to 0, for example 2 * 0.4 = 0.8; it is raised to 1, which
		// leaves seatSize 1.
		if (seatGap < 1) {
			seatGap = 1;
		}
		seatSize = nCellSize - seatGap;
		sourceWidth = myState.mapWidth;
		thumbWidth = nCol * nCellSize;
		thumbHeight = nCellSize * nRow;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, thumbWidth, thumbHeight);
		mapContainerLayout.addView(this, layoutParams);
		// Bitmaps are loaded last because their scale depends on the seatSize computed above.
		loadBitmaps();
	}

	/**
	 * Seats are read as seats[row * columnCount + column], so the array needs at least rows *
	 * columns entries.
	 */
	@Override
	// 绘制座位图
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		int seatY;
		int seatX;
		canvas.translate(0, 0);
		paint.setColor(backgroundColor);
		canvas.drawRect(0, 0, thumbWidth, thumbHeight, paint);
		Paint whitePaint = new Paint();
		whitePaint.setColor(Color.parseColor("#ffffff"));
		seatX = seatOriginX;
		seatY = 0;
		// The grid is drawn inset by 3 pixels; the matching translate(-3, -3) below puts the
		// viewport frame back in untranslated coordinates.
		canvas.translate(3, 3);
		boolean shouldDraw = true;
		for (int i = 0; i < rowCount; ++i) {
			// The toggle restarts on each row. In a row of four love seats, one bitmap is drawn at
			// columns 0 and 2 and the others are skipped. Available and selected love seats share
			// the toggle.
			shouldDraw = true;
			for (int j = 0; j < columnCount; ++j) {
				Seat seat = seats[i * columnCount + j];
				// status: -1 no seat, 0 available, 10 selected, 11 best; type: 3 love seat, 4 shake seat
				switch (SeatUtils.toInt(seat.getStatus())) {
				case Seat.Status_CanSelect:
					switch (SeatUtils.toInt(seat.getType())) {
					case Seat.Type_Love:
						if (shouldDraw) {
							shouldDraw = false;
							canvas.drawBitmap(loveBitmap, seatX, seatY, whitePaint);
						} else {
							shouldDraw = true;
						}
						break;
					case Seat.Type_Shake:
						canvas.drawBitmap(shakeBitmap, seatX, seatY, whitePaint);
						break;
					default:
						canvas.drawBitmap(seatBitmap, seatX, seatY, whitePaint);
						break;
					}
					break;
				case Seat.Status_Select:
					switch (SeatUtils.toInt(seat.getType())) {
					case Seat.Type_Love:
						if (shouldDraw) {
							shouldDraw = false;
							canvas.drawBitmap(loveSelectedBitmap, seatX, seatY, paint);
						} else {
							shouldDraw = true;
						}
						break;
					case Seat.Type_Shake:
						canvas.drawBitmap(shakeSelectedBitmap, seatX, seatY, paint);
						break;
					default:
						canvas.drawBitmap(selectedSeatBitmap, seatX, seatY, paint);
						break;
					}
					break;
				case Seat.Status_Select_Best:
					canvas.drawBitmap(bestBitmap, seatX, seatY, paint);
					break;
				// Empty positions draw nothing but still advance seatX, so the columns stay
				// aligned.
				case Seat.Status_Null:
					break;
				default:
					// Every status not matched above uses the sold bitmap.
					canvas.drawBitmap(soldSeatBitmap, seatX, seatY, paint);
					break;
				}
				seatX += seatSize + seatGap;
			}
			seatY = seatY + seatSize + seatGap;
			seatX = seatOriginX;
		}
		canvas.translate(-3, -3);
		// Ratio of the thumbnail cell pitch to the layout's cell size, converting layout pixels to
		// thumbnail pixels. Example: pitch 15 and cellSize 60 give 0.25, so offsetX -400 gives
		// viewportX 100.
		float thumbScale = (seatSize + seatGap) / mapLayout.cellSize;
		int viewportX;
		if (mapLayout.fitWidth) {
			viewportX = 0;
		} else {
			viewportX = (int)(-mapLayout.offsetX * thumbScale);
		}
		int viewportY;
		if (mapLayout.fitHeight) {
			viewportY = 0;
		} else {
			viewportY = (int)(-mapLayout.offsetY * thumbScale);
		}
		int viewportWidth;
		if (mapLayout.fitWidth) {
			viewportWidth = thumbWidth - 1;
		} else {
			// The visible width is divided by the zoom, then capped at the thumbnail width.
			// Example: width 1080, thumbScale 0.25 and scale 2 give 135.
			viewportWidth = (int)(mapLayout.getWidth() * thumbScale / mapLayout.scale);

			if (viewportWidth > thumbWidth) {
				viewportWidth = thumbWidth;
			}
		}
		int viewportHeight;
		if (mapLayout.fitHeight) {
			viewportHeight = thumbHeight - 1;
		} else {
			viewportHeight = (int)(thumbScale * mapLayout.getHeight() / mapLayout.scale);
			if (viewportHeight > thumbHeight) {
				viewportHeight = thumbHeight;
			}
		}
		// Compared with the values from the previous draw, so the first draw reports a change
		// unless the viewport is at 0,0.
		viewportChanged = lastViewX != viewportX || lastViewY != viewportY;
		lastViewX = viewportX;
		lastViewY = viewportY;
		int xRight = viewportX + viewportWidth;
		int yBottom = viewportY + viewportHeight;
		paint.setColor(viewportColor);
		paint.setStrokeWidth(3.0f);
		// Line ends run 2 pixels past the corners, so the 3-pixel strokes overlap at each corner
		// of the frame.
		canvas.drawLine(viewportX, viewportY, xRight + 2, viewportY, paint);
		canvas.drawLine(xRight, viewportY, xRight, yBottom + 2, paint);
		canvas.drawLine(xRight, yBottom, viewportX, yBottom, paint);
		canvas.drawLine(viewportX, yBottom + 2, viewportX, viewportY - 1, paint);
	}
}
