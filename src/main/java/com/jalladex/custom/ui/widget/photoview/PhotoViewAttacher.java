/*
 * Sends every touch on the ImageView through a GestureDetector that this same object listens to,
 * so detected taps come back here and are passed on to the listener.
 */
package com.jalladex.custom.ui.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Reports taps on an ImageView as positions relative to its size (0..1). */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(), this);
		// Replaces any touch listener already set on the view.
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Taking ACTION_DOWN keeps the rest of the gesture coming, and the detector needs that to
		// confirm a tap.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Confirmed taps arrive only after the double-tap window has passed. A zero size would
		// divide by zero, so taps before layout are dropped. For example, a tap at (150, 100) on a
		// 300×400 view reports (0.5, 0.25).
		if (photoTapListener != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
			photoTapListener.onPhotoTap(imageView, e.getX() / imageView.getWidth(), e.getY() / imageView.getHeight());
		}
		return true;
	}
}
