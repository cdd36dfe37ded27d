/*
 * Horizontal gallery with no item spacing. It passes each touch event to an optional
 * GestureDetector before the normal gallery handling.
 */
package com.dalnera.xiaobao.page.gallery;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 左右滑动的图片列表，双击等手势交给detector
 */
@SuppressWarnings("deprecation")
public class PicGallery extends android.widget.Gallery {
	private GestureDetector detector;

	public PicGallery(Context context) {
		super(context);
		setSpacing(0);
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null)
			detector.onTouchEvent(event);
		// The detector's result is ignored, so flinging between items still works.
		return super.onTouchEvent(event);
	}
}
