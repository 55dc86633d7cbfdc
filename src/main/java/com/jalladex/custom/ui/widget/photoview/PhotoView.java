/*
 * Shows an image scaled to fit and centered, and a PhotoViewAttacher created in the constructor
 * turns taps into relative positions; the attacher is kept for the view's lifetime.
 */
package com.jalladex.custom.ui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView showing a whole photo that reports taps (no zoom). */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		// The attacher installs itself as this view's touch listener, so a later
		// setOnTouchListener call would replace it and stop the tap reports.
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}
}
