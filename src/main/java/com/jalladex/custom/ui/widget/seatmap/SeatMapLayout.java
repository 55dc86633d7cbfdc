/*
 * A custom Android View draws a grid of seats from a SeatMapState, lets the user pan and
 * pinch-zoom it, and sends taps to a selection controller or a listener. attachSeatMap must run
 * before the view is drawn or touched. It creates the paint, scales every seat bitmap with one
 * shared matrix, computes map sizes and row labels, and starts a thread that lowers countdown
 * every 100 ms. onDraw picks a bitmap for each cell from its status, type and seat flag.
 * onTouchEvent changes offsetX, offsetY and scale, clamps them in clampViewport, and scrolls
 * seatMap.seatLayout to match. showHint shows seatMap.thumbnailView and refills the countdown;
 * once the countdown reaches zero, messageHandler hides the thumbnail again.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.Seat;

import app.graphics.SeatUtils;
import app.graphics.DimenUtils;
import app.graphics.LogUtils;

import java.util.ArrayList;

/**
 * Offsets, cellSize and map sizes are in unscaled map units. A cell's screen position is (offset +
 * cell position) multiplied by scale, because every map pass in onDraw runs under
 * canvas.scale(scale, scale).
 */
public class SeatMapLayout extends View {

	private String TAG = SeatMapLayout.class.getSimpleName();

	/**
	 * touchMode holds one of these values between events: ACTION_DOWN sets DRAG, a second pointer
	 * sets ZOOM, and lifting any pointer sets NONE.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	protected Context context;

	/**
	 * Family name passed to Typeface.create for the bold row-label text.
	 */
	private String fontFamily = "宋体";
	private Paint paint = null;

	/**
	 * Base bitmaps scaled in attachSeatMap and drawn when a seat's flag is 0; they stay null until
	 * that call.
	 */
	private Bitmap seatAvailable = null;
	private Bitmap seatSelected = null;
	private Bitmap seatUnavailable = null;
	private Bitmap loveAvailable = null;
	private Bitmap loveSelected = null;
	private Bitmap loveSeat = null;
	private Bitmap shakeSelected = null;
	private Bitmap shakeSeat = null;
	private Bitmap bestSeat = null;
	/**
	 * Built once, on the first onDraw, using the view height at that moment.
	 */
	private Bitmap topBanner = null;
	private Bitmap spareBitmap = null;

	/**
	 * Decoded while the view is constructed. In onDraw, seat flags 1 to 5 pick suffixes 2 to 6
	 * (flag n uses suffix n+1), and any other non-zero flag reuses suffix 6.
	 */
	private Bitmap rawAvailable2 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_kexuan_2);
	private Bitmap rawAvailable3 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_kexuan_3);
	private Bitmap rawAvailable4 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_kexuan_4);
	private Bitmap rawAvailable5 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_kexuan_5);
	private Bitmap rawAvailable6 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_kexuan_6);

	private Bitmap rawSold2 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_yixuan_2);
	private Bitmap rawSold3 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_yixuan_3);
	private Bitmap rawSold4 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_yixuan_4);
	private Bitmap rawSold5 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_yixuan_5);
	private Bitmap rawSold6 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_yixuan_6);

	private Bitmap rawLoveAvailable2 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_kexuan_2);
	private Bitmap rawLoveAvailable3 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_kexuan_3);
	private Bitmap rawLoveAvailable4 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_kexuan_4);
	private Bitmap rawLoveAvailable5 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_kexuan_5);
	private Bitmap rawLoveAvailable6 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_kexuan_6);

	private Bitmap rawLoveSold2 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_yixuan_2);
	private Bitmap rawLoveSold3 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_yixuan_3);
	private Bitmap rawLoveSold4 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_yixuan_4);
	private Bitmap rawLoveSold6 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_yixuan_6);
	private Bitmap rawLoveSold5 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_qinglv_yixuan_5);

	private Bitmap rawShakeAvailable2 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_kexuan_2);
	private Bitmap rawShakeAvailable3 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_kexuan_3);
	private Bitmap rawShakeAvailable4 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_kexuan_4);
	private Bitmap rawShakeAvailable5 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_kexuan_5);
	private Bitmap rawShakeAvailable6 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_kexuan_6);

	private Bitmap rawShakeSold2 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_yixuan_2);
	private Bitmap rawShakeSold3 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_yixuan_3);
	private Bitmap rawShakeSold4 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_yixuan_4);
	private Bitmap rawShakeSold5 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_yixuan_5);
	private Bitmap rawShakeSold6 = BitmapFactory.decodeResource(getResources(), R.drawable.xuanzuo_zhendong_yixuan_6);

	/**
	 * Scaled copies of the raw bitmaps above, made in attachSeatMap with scaleMatrix; null until
	 * then.
	 */
	private Bitmap scaledAvailable2 = null;
	private Bitmap scaledAvailable3 = null;
	private Bitmap scaledAvailable4 = null;
	private Bitmap scaledAvailable5 = null;
	private Bitmap scaledAvailable6 = null;

	private Bitmap scaledSold2 = null;
	private Bitmap scaledSold3 = null;
	private Bitmap scaledSold4 = null;
	private Bitmap scaledSold5 = null;
	private Bitmap scaledSold6 = null;

	private Bitmap scaledShakeAvailable2 = null;
	private Bitmap scaledShakeAvailable3 = null;
	private Bitmap scaledShakeAvailable4 = null;
	private Bitmap scaledShakeAvailable5 = null;
	private Bitmap scaledShakeAvailable6 = null;

	private Bitmap scaledShakeSold2 = null;
	private Bitmap scaledShakeSold3 = null;
	private Bitmap scaledShakeSold4 = null;
	private Bitmap scaledShakeSold5 = null;
	private Bitmap scaledShakeSold6 = null;

	private Bitmap scaledLoveAvailable2 = null;
	private Bitmap scaledLoveAvailable3 = null;
	private Bitmap scaledLoveAvailable4 = null;
	private Bitmap scaledLoveAvailable5 = null;
	private Bitmap scaledLoveAvailable6 = null;

	private Bitmap scaledLoveSold2 = null;
	private Bitmap scaledLoveSold3 = null;
	private Bitmap scaledLoveSold4 = null;
	private Bitmap scaledLoveSold5 = null;
	private Bitmap scaledLoveSold6 = null;

	/**
	 * Edge of one grid cell, 40 dp in pixels. It sets drawing positions in onDraw and is the
	 * divisor for hit-testing in onTouchEvent.
	 */
	public float cellSize;

	/**
	 * 座位图偏移x，座位图左上角和画布之间的距离
	 */
	public float offsetX;
	/**
	 * 座位图偏移y，座位图左上角和画布之间的距离
	 */
	public float offsetY;
	/**
	 * 座位图缩放比率
	 */
	public float scale;
	/**
	 * 座位图缩放中心点
	 */
	private float pivotX, pivotY;
	/**
	 * minScale is minSeatSize / cellSize, so it is 20 dp / 40 dp = 0.5 at any density; maxScale is
	 * 1, where cells show at full 40 dp.
	 */
	private float minScale;
	private float maxScale;
	/**
	 * Holds the scale factors taken from the first source bitmap. The same matrix is applied to
	 * every other source, so another image comes out 36 dp wide only if it has that first image's
	 * pixel size.
	 */
	private Matrix scaleMatrix;
	/**
	 * Centres a 36 dp bitmap in a 40 dp cell: (40 − 36) / 2 = 2 dp on each side.
	 */
	public float seatPadding;
	/**
	 * Same 40 dp value as cellSize; mapWidth, mapHeight and clampViewport use it, while drawing
	 * and hit-testing use cellSize.
	 */
	private float seatUnit;
	private float minSeatSize;
	/**
	 * 座位图宽度（未缩放）
	 */
	private float mapWidth;
	/**
	 * 座位图高度（未缩放）
	 */
	private float mapHeight;

	/* 缩放开始时的两指距离 */
	private int spanX0, spanY0;

	/**
	 * 缩放前的比例
	 */
	private float startScale;

	/**
	 * 排文字大小
	 */
	private int labelTextSize;
	/**
	 * 排标签背景条的x位置
	 */
	private float leftInset;
	/**
	 * 排标签偏移
	 */
	private float labelOffset;
	/**
	 * 排标签偏移(十排之后用)
	 */
	private float labelOffsetLong;

	/**
	 * The thread removes one unit every 100 ms, so 20 units hide the thumbnail about two seconds
	 * after the last reset.
	 */
	public static final int DEFAULT_COUNTDOWN = 20;
	public volatile int countdown = DEFAULT_COUNTDOWN;
	/**
	 * Read by the countdown thread; cleared in onDetachedFromWindow so its loop ends.
	 */
	private volatile boolean running = true;
	/**
	 * The loop keeps running only while this field still points to its own thread, so a later
	 * attachSeatMap call makes the old thread stop.
	 */
	private volatile Thread countdownThread;

	private int touchMode = MODE_NONE;
	/**
	 * Last anchor position of the first pointer; a drag moves the map by the distance from this
	 * point, then moves the anchor.
	 */
	private int touchX = 0, touchY = 0;
	private int touchX2 = 0, touchY2 = 0;
	/**
	 * Stays true while a gesture moves no more than 5 px from the anchor on each axis; only then
	 * does lifting the finger count as a tap.
	 */
	private boolean isClick = true;
	/**
	 * Set by clampViewport when the scaled map fits the view on that axis; a drag then does not
	 * move the map along that axis.
	 */
	public boolean fitWidth;
	public boolean fitHeight;
	/**
	 * True until the first tap or pinch. The first tap zooms to maxScale instead of selecting a
	 * seat.
	 */
	private boolean autoFit = true;
	private SeatMapState seatMap;

	private OnSeatMapChangeListener listener = null;

	/**
	 * 排文字
	 */
	public ArrayList<String> rowLabels;

	/**
	 * Only keeps the context for dimension conversion; nothing can be drawn until attachSeatMap
	 * runs.
	 */
	public SeatMapLayout(Context context) {
		super(context);
		this.context = context;
	}

	public SeatMapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Builds all drawing state for the given map and starts a new countdown thread; calling it
	 * again rebuilds everything and replaces the thread.
	 */
	public void attachSeatMap(SeatMapState seatMap) {
		this.seatMap = seatMap;
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		cellSize = DimenUtils.toPx(context, 40);
		seatUnit = DimenUtils.toPx(context, 40);
		minSeatSize = DimenUtils.toPx(context, 20);
		maxScale = 1f;
		// Start fully zoomed out, where each cell shows 20 dp wide.
		minScale = minSeatSize / cellSize;
		scale = minScale;
		float seatBmpWidth = DimenUtils.toPx(context, 36);
		LogUtils.logError("seatBmpWidth", seatBmpWidth + "");
		seatPadding = (cellSize - seatBmpWidth) / 2;
		// This first source sets scaleMatrix. Its width and height are mapped to seatBmpWidth, so
		// a 72×72 source at a 36 dp target of 72 px gives a matrix scale of 1.
		Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_CanSelect);
		scaleMatrix = new Matrix();
		scaleMatrix.postScale(seatBmpWidth / srcBitmap.getWidth(), seatBmpWidth / srcBitmap.getHeight());
		seatAvailable = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), scaleMatrix, true);

		Bitmap srcBitmap2 = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Select);
		seatSelected = Bitmap.createBitmap(srcBitmap2, 0, 0, srcBitmap2.getWidth(), srcBitmap2.getHeight(), scaleMatrix, true);

		Bitmap srcBitmap3 = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_UnSelect);
		seatUnavailable = Bitmap.createBitmap(srcBitmap3, 0, 0, srcBitmap3.getWidth(), srcBitmap3.getHeight(), scaleMatrix, true);

		Bitmap srcBitmap4 = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Love_UnSelect);
		loveAvailable = Bitmap.createBitmap(srcBitmap4, 0, 0, srcBitmap4.getWidth(), srcBitmap4.getHeight(), scaleMatrix, true);

		Bitmap srcBitmap5 = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Love);
		loveSeat = Bitmap.createBitmap(srcBitmap5, 0, 0, srcBitmap5.getWidth(), srcBitmap5.getHeight(), scaleMatrix, true);

		Bitmap srcBitmap6 = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Love_Select);
		loveSelected = Bitmap.createBitmap(srcBitmap6, 0, 0, srcBitmap6.getWidth(), srcBitmap6.getHeight(), scaleMatrix, true);

		// add shake seat
		Bitmap srcBitmap7 = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Shake);
		shakeSeat = Bitmap.createBitmap(srcBitmap7, 0, 0, srcBitmap7.getWidth(), srcBitmap7.getHeight(), scaleMatrix, true);

		Bitmap srcBitmap8 = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Shake_Select);
		shakeSelected = Bitmap.createBitmap(srcBitmap8, 0, 0, srcBitmap8.getWidth(), srcBitmap8.getHeight(), scaleMatrix, true);

		Bitmap srcBitmapBest = BitmapFactory.decodeResource(getResources(), Seat.SeatTypeImage_Best);
		bestSeat = Bitmap.createBitmap(srcBitmapBest, 0, 0, srcBitmapBest.getWidth(), srcBitmapBest.getHeight(), scaleMatrix, true);

		// Every flag-specific variant goes through the same matrix as the base bitmaps, so all
		// seat images share one on-screen scale.
		scaledSold2 = Bitmap.createBitmap(rawSold2, 0, 0, rawSold2.getWidth(), rawSold2.getHeight(), scaleMatrix, true);
		scaledSold3 = Bitmap.createBitmap(rawSold3, 0, 0, rawSold3.getWidth(), rawSold3.getHeight(), scaleMatrix, true);
		scaledSold4 = Bitmap.createBitmap(rawSold4, 0, 0, rawSold4.getWidth(), rawSold4.getHeight(), scaleMatrix, true);
		scaledSold5 = Bitmap.createBitmap(rawSold5, 0, 0, rawSold5.getWidth(), rawSold5.getHeight(), scaleMatrix, true);
		scaledSold6 = Bitmap.createBitmap(rawSold6, 0, 0, rawSold6.getWidth(), rawSold6.getHeight(), scaleMatrix, true);

		scaledAvailable2 = Bitmap.createBitmap(rawAvailable2, 0, 0, rawAvailable2.getWidth(), rawAvailable2.getHeight(), scaleMatrix, true);
		scaledAvailable3 = Bitmap.createBitmap(rawAvailable3, 0, 0, rawAvailable3.getWidth(), rawAvailable3.getHeight(), scaleMatrix, true);
		scaledAvailable4 = Bitmap.createBitmap(rawAvailable4, 0, 0, rawAvailable4.getWidth(), rawAvailable4.getHeight(), scaleMatrix, true);
		scaledAvailable5 = Bitmap.createBitmap(rawAvailable5, 0, 0, rawAvailable5.getWidth(), rawAvailable5.getHeight(), scaleMatrix, true);
		scaledAvailable6 = Bitmap.createBitmap(rawAvailable6, 0, 0, rawAvailable6.getWidth(), rawAvailable6.getHeight(), scaleMatrix, true);

		scaledShakeAvailable2 = Bitmap.createBitmap(rawShakeAvailable2, 0, 0, rawShakeAvailable2.getWidth(), rawShakeAvailable2.getHeight(), scaleMatrix, true);
		scaledShakeAvailable3 = Bitmap.createBitmap(rawShakeAvailable3, 0, 0, rawShakeAvailable3.getWidth(), rawShakeAvailable3.getHeight(), scaleMatrix, true);
		scaledShakeAvailable4 = Bitmap.createBitmap(rawShakeAvailable4, 0, 0, rawShakeAvailable4.getWidth(), rawShakeAvailable4.getHeight(), scaleMatrix, true);
		scaledShakeAvailable5 = Bitmap.createBitmap(rawShakeAvailable5, 0, 0, rawShakeAvailable5.getWidth(), rawShakeAvailable5.getHeight(), scaleMatrix, true);
		scaledShakeAvailable6 = Bitmap.createBitmap(rawShakeAvailable6, 0, 0, rawShakeAvailable6.getWidth(), rawShakeAvailable6.getHeight(), scaleMatrix, true);

		scaledShakeSold2 = Bitmap.createBitmap(rawShakeSold2, 0, 0, rawShakeSold2.getWidth(), rawShakeSold2.getHeight(), scaleMatrix, true);
		scaledShakeSold3 = Bitmap.createBitmap(rawShakeSold3, 0, 0, rawShakeSold3.getWidth(), rawShakeSold3.getHeight(), scaleMatrix, true);
		scaledShakeSold4 = Bitmap.createBitmap(rawShakeSold4, 0, 0, rawShakeSold4.getWidth(), rawShakeSold4.getHeight(), scaleMatrix, true);
		scaledShakeSold5 = Bitmap.createBitmap(rawShakeSold5, 0, 0, rawShakeSold5.getWidth(), rawShakeSold5.getHeight(), scaleMatrix, true);
		scaledShakeSold6 = Bitmap.createBitmap(rawShakeSold6, 0, 0, rawShakeSold6.getWidth(), rawShakeSold6.getHeight(), scaleMatrix, true);

		scaledLoveSold2 = Bitmap.createBitmap(rawLoveSold2, 0, 0, rawLoveSold2.getWidth(), rawLoveSold2.getHeight(), scaleMatrix, true);
		scaledLoveSold3 = Bitmap.createBitmap(rawLoveSold3, 0, 0, rawLoveSold3.getWidth(), rawLoveSold3.getHeight(), scaleMatrix, true);
		scaledLoveSold4 = Bitmap.createBitmap(rawLoveSold4, 0, 0, rawLoveSold4.getWidth(), rawLoveSold4.getHeight(), scaleMatrix, true);
		scaledLoveSold5 = Bitmap.createBitmap(rawLoveSold5, 0, 0, rawLoveSold5.getWidth(), rawLoveSold5.getHeight(), scaleMatrix, true);
		scaledLoveSold6 = Bitmap.createBitmap(rawLoveSold6, 0, 0, rawLoveSold6.getWidth(), rawLoveSold6.getHeight(), scaleMatrix, true);

		scaledLoveAvailable2 = Bitmap.createBitmap(rawLoveAvailable2, 0, 0, rawLoveAvailable2.getWidth(), rawLoveAvailable2.getHeight(), scaleMatrix, true);
		scaledLoveAvailable3 = Bitmap.createBitmap(rawLoveAvailable3, 0, 0, rawLoveAvailable3.getWidth(), rawLoveAvailable3.getHeight(), scaleMatrix, true);
		scaledLoveAvailable4 = Bitmap.createBitmap(rawLoveAvailable4, 0, 0, rawLoveAvailable4.getWidth(), rawLoveAvailable4.getHeight(), scaleMatrix, true);
		scaledLoveAvailable5 = Bitmap.createBitmap(rawLoveAvailable5, 0, 0, rawLoveAvailable5.getWidth(), rawLoveAvailable5.getHeight(), scaleMatrix, true);
		scaledLoveAvailable6 = Bitmap.createBitmap(rawLoveAvailable6, 0, 0, rawLoveAvailable6.getWidth(), rawLoveAvailable6.getHeight(), scaleMatrix, true);

		// At density 2, leftInset = 16 px, labelOffset = 16 + 10 = 26 px and labelOffsetLong = 16
		// + 2 = 18 px. Labels longer than one character start further left, so both kinds fit on
		// the strip.
		labelTextSize = (int) DimenUtils.toPx(context, 13);
		leftInset = DimenUtils.toPx(context, 8);
		labelOffset = leftInset + (int) DimenUtils.toPx(context, 5);
		labelOffsetLong = leftInset + DimenUtils.toPx(context, 1);

		// Centres the scaled map horizontally. With a width of 1080, cellSize 80, maxX 20 and
		// scale 0.5, offsetX = (1080 − 800) / 1 = 280 map units. That puts the map at 140 px on
		// screen, with 140 px free on each side.
		offsetX = (seatMap.mapWidth - cellSize * seatMap.maxX * scale) / (2 * scale);
		offsetY = 0;
		// Unscaled map extent, used by the guide lines and by clampViewport's bounds.
		mapWidth = seatMap.maxX * seatUnit;
		mapHeight = seatMap.maxY * seatUnit;

		buildRowLabels();
		pivotX = seatMap.mapWidth / 2;
		// 倒数消失计时器, 再次 attach 时换新, 离开窗口时停止
		running = true;
		countdownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Exits on detach, or when a newer attachSeatMap has replaced countdownThread.
				while (running && countdownThread == Thread.currentThread()) {
					try {
						// Locks the same monitor as resetCountdown, so a decrement and a reset
						// cannot interleave.
						synchronized (SeatMapLayout.this) {
							countdown--;
						}
						Thread.sleep(100);
						// Once the count reaches zero, a message goes out every tick until a reset
						// lifts the count again.
						if (countdown <= 0 && seatMap.thumbnailView != null) {
							Message message = new Message();
							message.what = 1;
							messageHandler.sendMessage(message);
						}
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop continues while running is still
						// true.
						e.printStackTrace();
					}
				}
			}
		});
		countdownThread.start();
	}

	/**
	 * Stops the countdown loop; the thread leaves after its current 100 ms sleep ends.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/**
		 * 画辅助线
		 */
		canvas.save();
		canvas.scale(scale, scale);
		paint.setColor(Color.parseColor("#c5c5c5"));
		paint.setPathEffect(new DashPathEffect(new float[] { 8, 2 }, 0));
		paint.setStrokeWidth(6);
		// Dashed lines through the map centre, horizontal then vertical, in map units, so they pan
		// and zoom with the seats.
		canvas.drawLine(offsetX, offsetY + mapHeight / 2, offsetX + mapWidth, offsetY + mapHeight / 2, paint);
		canvas.drawLine(offsetX + mapWidth / 2, offsetY, offsetX + mapWidth / 2, offsetY + mapHeight, paint);
		canvas.restore();
		// Clears the dash effect and stroke before the bitmaps use the same paint.
		paint.reset();
		/** 画座位图 */
		canvas.save();
		canvas.scale(scale, scale);
		int status;
		int type;
		// Declared outside both loops, so they alternate across all love seats in scan order, not
		// per row. toggle2 is shared by available and default-status love seats, toggle by
		// selected ones. Only every other love seat in each group gets a bitmap.
		boolean toggle = true;
		boolean toggle2 = true;
		for (int y = 0; y < seatMap.maxY; y++) {
			for (int x = 0; x < seatMap.maxX; x++) {
				// Seats are row-major, maxX per row; cell (3, 2) with maxX 20 is index 43.
				int i = seatMap.maxX * y + x;
				Seat seat = seatMap.seats[i];
				// With offsetX 280, x = 3, cellSize 80 and seatPadding 4, seatX = 280 + 240 + 4 =
				// 524 map units, which is 262 px on screen at scale 0.5.
				float seatX = offsetX + x * cellSize + seatPadding;
				float seatY = offsetY + y * cellSize + seatPadding;
				status = SeatUtils.toInt(seat.getStatus());
				switch (status) {
				case Seat.Status_Null:
					break;
				case Seat.Status_CanSelect:// 可选
					type = SeatUtils.toInt(seat.getType());
					if (type == Seat.Type_Love) {
						// 情侣座只画每对中的第一个
						if (toggle2) {
							// Flag 0 uses the base love bitmap; flags 1 to 5 use the matching
							// suffixed variant.
							if (seat.getSeatFlag() == 0) {
								canvas.drawBitmap(loveSeat, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 1) {
								canvas.drawBitmap(scaledLoveAvailable2, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 2) {
								canvas.drawBitmap(scaledLoveAvailable3, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 3) {
								canvas.drawBitmap(scaledLoveAvailable4, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 4) {
								canvas.drawBitmap(scaledLoveAvailable5, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 5) {
								canvas.drawBitmap(scaledLoveAvailable6, seatX, seatY, paint);
							} else {
								canvas.drawBitmap(scaledLoveAvailable6, seatX, seatY, paint);
							}
							toggle2 = false;
						} else {
							toggle2 = true;
						}

						// Logged for every love seat, including skipped ones, with its grid and
						// drawing positions.
						LogUtils.logError("Status_Select->", "情侣 status = " + status + "  x:" + x + " seatX:" + seatX + " seatY:" + seatY + seat.getSitname()
								+ " " + seat.getSeatFlag() + " " + seat.getFenquId());
					} else if (type == Seat.Type_Shake) {
						// 非选中・普通
						if (seat.getSeatFlag() == 0) {
							canvas.drawBitmap(shakeSeat, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 1) {
							canvas.drawBitmap(scaledShakeAvailable2, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 2) {
							canvas.drawBitmap(scaledShakeAvailable3, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 3) {
							canvas.drawBitmap(scaledShakeAvailable4, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 4) {
							canvas.drawBitmap(scaledShakeAvailable5, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 5) {
							canvas.drawBitmap(scaledShakeAvailable6, seatX, seatY, paint);
						} else {
							canvas.drawBitmap(scaledShakeAvailable6, seatX, seatY, paint);
						}
					} else {
						// 非选中・普通
						if (seat.getSeatFlag() == 0) {
							canvas.drawBitmap(seatAvailable, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 1) {
							canvas.drawBitmap(scaledAvailable2, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 2) {
							canvas.drawBitmap(scaledAvailable3, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 3) {
							canvas.drawBitmap(scaledAvailable4, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 4) {
							canvas.drawBitmap(scaledAvailable5, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 5) {
							canvas.drawBitmap(scaledAvailable6, seatX, seatY, paint);
						} else {
							canvas.drawBitmap(scaledAvailable6, seatX, seatY, paint);
						}
					}
					break;
				case Seat.Status_Select:
					type = SeatUtils.toInt(seat.getType());
					if (type == Seat.Type_Love) {
						if (toggle) {
							if (seat.getSeatFlag() == 0) {
								canvas.drawBitmap(loveSelected, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 1) {
								canvas.drawBitmap(scaledLoveSold2, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 2) {
								canvas.drawBitmap(scaledLoveSold3, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 3) {
								canvas.drawBitmap(scaledLoveSold4, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 4) {
								canvas.drawBitmap(scaledLoveSold5, seatX, seatY, paint);
							} else if (seat.getSeatFlag() == 5) {
								canvas.drawBitmap(scaledLoveSold6, seatX, seatY, paint);
							} else {
								canvas.drawBitmap(scaledLoveSold6, seatX, seatY, paint);
							}
							toggle = false;
						} else {
							toggle = true;
						}
						LogUtils.logError("Status_Select->", "   x:" + x + " seatX:" + seatX + " seatY:" + seatY + seat.getSitname() + " " + seat.getSeatFlag()
								+ " " + seat.getFenquId());
					} else if (type == Seat.Type_Shake) {
						// 被选中・普通
						if (seat.getSeatFlag() == 0) {
							canvas.drawBitmap(shakeSelected, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 1) {
							canvas.drawBitmap(scaledShakeSold2, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 2) {
							canvas.drawBitmap(scaledShakeSold3, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 3) {
							canvas.drawBitmap(scaledShakeSold4, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 4) {
							canvas.drawBitmap(scaledShakeSold5, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 5) {
							canvas.drawBitmap(scaledShakeSold6, seatX, seatY, paint);
						} else {
							canvas.drawBitmap(scaledShakeSold6, seatX, seatY, paint);
						}
					} else {
						// 被选中・普通
						if (seat.getSeatFlag() == 0) {
							canvas.drawBitmap(seatSelected, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 1) {
							canvas.drawBitmap(scaledSold2, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 2) {
							canvas.drawBitmap(scaledSold3, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 3) {
							canvas.drawBitmap(scaledSold4, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 4) {
							canvas.drawBitmap(scaledSold5, seatX, seatY, paint);
						} else if (seat.getSeatFlag() == 5) {
							canvas.drawBitmap(scaledSold6, seatX, seatY, paint);
						} else {
							canvas.drawBitmap(scaledSold6, seatX, seatY, paint);
						}
					}
					break;
				// Drawn with the selected normal-seat bitmaps whatever the seat's type, with the
				// same flag mapping.
				case Seat.Status_Select_Best:
					if (seat.getSeatFlag() == 0) {
						canvas.drawBitmap(seatSelected, seatX, seatY, paint);
					} else if (seat.getSeatFlag() == 1) {
						canvas.drawBitmap(scaledSold2, seatX, seatY, paint);
					} else if (seat.getSeatFlag() == 2) {
						canvas.drawBitmap(scaledSold3, seatX, seatY, paint);
					} else if (seat.getSeatFlag() == 3) {
						canvas.drawBitmap(scaledSold4, seatX, seatY, paint);
					} else if (seat.getSeatFlag() == 4) {
						canvas.drawBitmap(scaledSold5, seatX, seatY, paint);
					} else if (seat.getSeatFlag() == 5) {
						canvas.drawBitmap(scaledSold6, seatX, seatY, paint);
					} else {
						canvas.drawBitmap(scaledSold6, seatX, seatY, paint);
					}
					break;
				// Any other status value counts as unavailable; love seats here still follow
				// toggle2 pairing.
				default:
					type = SeatUtils.toInt(seat.getType());
					if (type == Seat.Type_Love) {
						if (toggle2) {
							canvas.drawBitmap(loveAvailable, seatX, seatY, paint);
							toggle2 = false;
						} else {
							toggle2 = true;
						}
					} else {
						canvas.drawBitmap(seatUnavailable, seatX, seatY, paint);
					}
					break;
				}
			}
		}
		canvas.restore();
		// The view centre becomes the pivot that pinch zooming uses in onTouchEvent.
		pivotX = getWidth() / 2;
		pivotY = getHeight() / 2;
		if (topBanner == null) {
			float topHeight = DimenUtils.toPx(context, 16);
			Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zuowei_zuoce_bantoumingtiao);
			Matrix matrix = new Matrix();
			matrix.reset();
			// Stretches the source to 16 dp wide and to the full view height.
			matrix.postScale(topHeight / srcBitmap.getWidth(), (float) (getHeight()) / srcBitmap.getHeight());
			topBanner = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
			// Drawn after canvas.restore, so the strip stays at leftInset on screen however the
			// map is panned or zoomed.
			canvas.drawBitmap(topBanner, leftInset, 0, paint);
		} else {
			canvas.drawBitmap(topBanner, leftInset, 0, paint);
		}

		/** 画座位标签 */
		canvas.save();
		canvas.scale(scale, scale);
		Typeface tf = null;
		tf = Typeface.create(fontFamily, Typeface.BOLD);
		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setTypeface(tf);
		// Dividing by scale cancels the canvas scale, so text always shows at labelTextSize × 0.9
		// px. For example, 26 / 0.5 × 0.9 = 46.8 map units, which is 23.4 px on screen.
		paint.setTextSize((float) labelTextSize / scale * 0.9f);
		if (rowLabels != null) {
			int labelCount = rowLabels.size();
			for (int y = 0; y < labelCount; y++) {
				// Row y's baseline sits at the vertical centre of its cell row, so labels follow
				// vertical panning and zoom.
				float py = offsetY + y * cellSize;
				py = cellSize * 0.5f + py;
				String row = rowLabels.get(y);
				// 十排之后的挪动模板
				if (row.length() > 1) {
					canvas.drawText(row, labelOffsetLong / scale, py, paint);
				} else {
					canvas.drawText(row, labelOffset / scale, py, paint);
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Created when the view is constructed, so it runs on that thread's looper; this lets the
	 * countdown thread's message change the thumbnail's visibility there.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			seatMap.thumbnailView.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Works on a local copy of touchMode and writes it back at the end, so every branch
		// returns the same way.
		int mode = touchMode;
		int pointerNum = event.getPointerCount();
		// 多点触控的处理
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 手势按下
		case MotionEvent.ACTION_DOWN:
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			mode = MODE_DRAG;
			isClick = true;
			break;
		// 手势弹起或取消
		case MotionEvent.ACTION_UP:
		// A cancel is treated like a lift, so a cancelled gesture that stayed within 5 px still
		// acts as a tap.
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			if (isClick) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The first tap only zooms: scale jumps to maxScale and both offsets shift by tap
				// position × (lastScale − scale). For example, a tap at x = 400 going from 0.5 to
				// 1 moves offsetX by −200 map units before clamping.
				if (autoFit) {
					// 首次点击放大至最大比例
					float lastScale = scale;
					scale = maxScale;
					autoFit = false;
					pivotX = x;
					pivotY = y;
					offsetX += pivotX * (lastScale - scale);
					offsetY += pivotY * (lastScale - scale);
					clampViewport();
					// Screen x of the map centre minus half of seatMap.mapWidth; scrolling
					// seatLayout by its negative keeps that layout aligned horizontally with the
					// map.
					int pivotXInt = (int) ((offsetX + mapWidth / 2) * scale - seatMap.mapWidth / 2);
					seatMap.seatLayout.scrollTo(-pivotXInt, 0);
					showHint();
					resetCountdown();
					// Leaves before hit-testing, so this tap never selects a seat; showHint has
					// already reset the countdown.
					break;
				}
				// Inverts the drawing transform. A tap at x = 300 with scale 0.5 and offsetX 280
				// gives locx 320, so column 4 when cellSize is 80; the padding around a bitmap
				// counts as part of its cell.
				float locx = x / scale - offsetX;
				float locy = y / scale - offsetY;
				int xid = (int) (locx / cellSize);
				int yid = (int) (locy / cellSize);
				// 在座位图上
				if (xid >= 0 && yid >= 0 && xid < seatMap.maxX && yid < seatMap.maxY) {
					int i = xid + yid * seatMap.maxX;
					// 选中座位
					Seat seat = seatMap.seats[i];
					int status = SeatUtils.toInt(seat.getStatus());

					switch (status) {
					// 不处理
					case Seat.Status_Null: {
						break;
					}
					// 可选 情侣和正常
					case Seat.Status_CanSelect: {
						// An available seat goes to the selection controller, unless
						// SeatUtils.isAllowed approves the session's user id; then the listener
						// gets ACTION_QUAD instead.
						if (SeatUtils.isAllowed(AppContext.getInstance().session.getUserId())) {
							notifySeatEvent(OnSeatMapChangeListener.ACTION_QUAD);
						} else {
							seatMap.selectionController.selectSeat(seat);
						}
						break;
					}
					// A seat already selected or best-selected goes back to selectSeat, which
					// decides how to change it.
					case Seat.Status_Select:
					case Seat.Status_Select_Best: {
						seatMap.selectionController.selectSeat(seat);
						break;
					}
					// Any other status sends ACTION_SINGLE to the listener without changing the
					// seat.
					default:
						notifySeatEvent(OnSeatMapChangeListener.ACTION_SINGLE);
						break;
					}
					showHint();
				}
			}
			resetCountdown();
			break;
		// 手势移动
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				int dx = (int) event.getX() - touchX;
				int dy = (int) event.getY() - touchY;
				// The anchor moves only once the move passes 5 px, so slow small moves add up
				// until they cross the threshold.
				if (Math.abs(dx) <= 5 && Math.abs(dy) <= 5) {
					isClick = true;
				} else {
					isClick = false;
					if (!fitWidth) {
						// Screen pixels are divided by scale to get map units: a 40 px drag at
						// scale 0.5 moves the map 80 units.
						offsetX += dx / scale;
					}
					if (!fitHeight) {
						offsetY += dy / scale;
					}
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					clampViewport();
					int pivotXInt = (int) ((offsetX + mapWidth / 2) * scale - seatMap.mapWidth / 2);
					seatMap.seatLayout.scrollTo(-pivotXInt, 0);
				}
			} else if (mode == MODE_ZOOM) {
				isClick = false;
				if (pointerNum == 2) {
					// 按两指距离的变化比率求出缩放比率
					autoFit = false;
					touchX = (int) event.getX(0);
					touchY = (int) event.getY(0);
					touchX2 = (int) event.getX(1);
					touchY2 = (int) event.getY(1);
					int spanX = Math.abs(touchX2 - touchX);
					int spanY = Math.abs(touchY2 - touchY);
					// Current two-finger span on each axis relative to the span recorded at
					// ACTION_POINTER_DOWN.
					float ratioX = spanX / (float) spanX0;
					float ratioY = spanY / (float) spanY0;
					float lastScale = scale;
					// Zooming in follows the larger ratio and zooming out the smaller one. For
					// example, spans 300→450 and 100→120 give ratios 1.5 and 1.2, so scale goes
					// from 0.5 to 0.75, capped at maxScale.
					if (ratioX > 1 || ratioY > 1) {// 放大
						if (ratioX > ratioY) {
							scale = startScale * ratioX;
							if (scale > maxScale) {
								scale = maxScale;
							}
						} else {
							scale = startScale * ratioY;
							if (scale > maxScale) {
								scale = maxScale;
							}
						}
					} else {// 缩小
						if (ratioX < ratioY) {
							scale = startScale * ratioX;
							if (scale < minScale) {
								scale = minScale;
							}
						} else {
							scale = startScale * ratioY;
							if (scale < minScale) {
								scale = minScale;
							}
						}
					}
					// pivotX and pivotY here are the view centre set by the last onDraw.
					offsetX += pivotX * (lastScale - scale);
					offsetY += pivotY * (lastScale - scale);
					clampViewport();

					int pivotXInt = (int) ((offsetX + mapWidth / 2) * scale - seatMap.mapWidth / 2);

					seatMap.seatLayout.scrollTo(-pivotXInt, 0);
				}
			}
			// Every move, even inside the tap threshold, shows the thumbnail and restarts its
			// countdown.
			showHint();
			break;
		// 副手势按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// Records the starting spans and scale that later ACTION_MOVE ratios are measured
			// against.
			mode = MODE_ZOOM;
			touchX = (int) event.getX(0);
			touchY = (int) event.getY(0);
			touchX2 = (int) event.getX(1);
			touchY2 = (int) event.getY(1);
			spanX0 = Math.abs(touchX2 - touchX);
			spanY0 = Math.abs(touchY2 - touchY);
			startScale = scale;
			isClick = false;
			break;
		// 副手势弹起
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the zoom without returning to drag, so panning needs a
			// new ACTION_DOWN.
			mode = MODE_NONE;
			isClick = false;
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			mode = MODE_NONE;
			isClick = false;
			break;
		}
		touchMode = mode;
		return true;
	}

	/**
	 * Recomputes fitWidth and fitHeight from the current scale, then keeps offsets in range. A map
	 * that fits is centred horizontally and pinned to the top. A larger map moves only between
	 * W/scale − mapWidth and 0, so no gap shows at either edge. For example, with width 1080,
	 * scale 1 and mapWidth 1600, offsetX stays in [−520, 0].
	 */
	private void clampViewport() {
		float scaleWidth = seatMap.maxX * seatUnit * scale;
		if (scaleWidth <= getWidth()) {
			fitWidth = true;
		} else {
			fitWidth = false;
		}
		float scaleHeight = seatMap.maxY * seatUnit * scale;
		if (scaleHeight <= getHeight()) {
			fitHeight = true;
		} else {
			fitHeight = false;
		}
		if (fitWidth) {
			// Centres a fitting map: 1080 / (2 × 0.5) − 800 = 280 when mapWidth is 1600.
			offsetX = getWidth() / (2 * scale) - mapWidth / 2;
		} else {
			if (offsetX > 0) {
				offsetX = 0;
			} else if (offsetX < getWidth() / scale - mapWidth) {
				offsetX = getWidth() / scale - mapWidth;
			}
		}
		if (fitHeight) {
			offsetY = 0;
		} else {
			if (offsetY > 0) {
				offsetY = 0;
			} else if (offsetY < getHeight() / scale - mapHeight) {
				offsetY = getHeight() / scale - mapHeight;
			}
		}
	}

	/**
	 * Needs seatMap.thumbnailView to be set; also restarts the hide countdown and redraws this
	 * view, seatLayout and the thumbnail.
	 */
	public void showHint() {
		seatMap.thumbnailView.setVisibility(View.VISIBLE);
		resetCountdown();
		invalidate();
		seatMap.seatLayout.invalidate();
		seatMap.thumbnailView.invalidate();
	}

	/**
	 * Shares the view's monitor with the countdown thread's decrement.
	 */
	private synchronized void resetCountdown() {
		countdown = DEFAULT_COUNTDOWN;
	}

	/**
	 * Adds one entry per row in seatMap.rows, using an empty string when a row has no title, so
	 * onDraw's index y always matches the grid row.
	 */
	public void buildRowLabels() {
		if (rowLabels == null) {
			rowLabels = new ArrayList<String>();
		} else {
			rowLabels.clear();
		}
		int currRow = 1;

		for (int i = 0; i < seatMap.rows; i++) {
			String row = findRowTitle(i);
			if (SeatUtils.hasText(row)) {
				rowLabels.add(row + "");
				currRow++;
			} else {
				rowLabels.add("");
			}

		}

	}

	/**
	 * Scans row j, using seatMap.columns as the row width. It takes the first seat with a
	 * non-negative status and a non-empty row name, and strips that character from the name.
	 * Returns null when no seat qualifies.
	 */
	private String findRowTitle(int j) {
		for (int i = 0; i < seatMap.columns; i++) {
			Seat seat = seatMap.seats[seatMap.columns * j + i];
			if (SeatUtils.toInt(seat.getStatus()) >= 0 && SeatUtils.hasText(seat.getSitPai())) {
				return seat.getSitPai().replace("排", "");
			}
		}

		return null;
	}

	public void setOnSeatMapChangeListener(OnSeatMapChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing when no listener is set.
	 */
	public void notifySeatEvent(int action) {
		if (listener != null) {
			listener.onSeatAction(action);
		}
	}

	/**
	 * Action codes passed to onSeatAction; this view sends only ACTION_SINGLE and ACTION_QUAD.
	 */
	public static interface OnSeatMapChangeListener {
		public static final int ACTION_NONE = 0;
		public static final int ACTION_SINGLE = 1;
		public static final int ACTION_PAIR = 2;
		public static final int ACTION_TRIPLE = 3;
		public static final int ACTION_QUAD = 4;

		public void onSeatAction(int action);
	}
}
