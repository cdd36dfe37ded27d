/*
 * Draws its drawable through its own matrix so the image can be scaled about the view centre. The
 * scale field holds the last value set. Any layout change in size resets it to the fit scale.
 */
package com.dalnera.xiaobao.page.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 可缩放的图片：最小为放进视图的大小，最大为其3倍
 */
public class MyImageView extends ImageView {
	private float scale = 1f;

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	/** 放进视图时的缩放比例 */
	public float getMiniZoom() {
		Drawable d = getDrawable();
		// Falls back to 1 when there is no drawable or before the view has a width.
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0)
			return 1f;
		// The smaller ratio fits both sides: a 400x200 image in a 200x200 view gives min(0.5, 1) =
		// 0.5.
		return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
	}

	public float getMaxZoom() {
		return getMiniZoom() * 3;
	}

	public float getScale() {
		return scale;
	}

	/** 以视图中心缩放到scale */
	public void zoomTo(float scale) {
		this.scale = scale;
		Drawable d = getDrawable();
		Matrix m = new Matrix();
		if (d != null) {
			m.setScale(scale, scale);
			// Centring offsets: a 200x200 view showing a 400x200 image at 0.5 gives (200-200)/2 =
			// 0 and (200-100)/2 = 50.
			m.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
		}
		setImageMatrix(m);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refit here because getMiniZoom depends on the view's width and height.
		if (changed)
			zoomTo(getMiniZoom());
	}
}
