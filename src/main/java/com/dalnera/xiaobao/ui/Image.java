package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.Resolution;

/**
 * 图片：src为res://、http(s)://、content://或assets://；只设宽度时高度按图片比例
 */
public class Image extends Element<Image> {
	private float radius;

	@Override
	protected View createView(Context context) {
		ImageView image = new ImageView(context) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				super.onMeasure(widthSpec, heightSpec);
				Drawable d = getDrawable();
				// When the width is exact and the height is not, the height is recomputed from the
				// drawable's ratio: a 200-pixel width with a 400x300 drawable gives 150. A zero
				// intrinsic width skips this step, so there is no division by zero.
				if (d != null && d.getIntrinsicWidth() > 0 && MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY
						&& MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY)
					setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * d.getIntrinsicHeight() / d.getIntrinsicWidth());
			}
		};
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return image;
	}

	@Override
	public Image setSrc(final String src) {
		super.setSrc(src);
		final ImageView image = (ImageView) view;
		// Resource sources are set synchronously and never reach the loader.
		if (this.src.startsWith("res://")) {
			image.setImageResource(Schema.parse(this.src).getResourceId());
			return this;
		}
		load(this.src, new Loaded() {
			public void on(Bitmap bitmap) {
				// 图片到达前src可能已被换掉
				if (src != null && src.equals(Image.this.src))
					image.setImageBitmap(bitmap);
			}
		});
		return this;
	}

	/** 缩略图(content://...?type=micro|thumbnail)，同样在后台读取 */
	public Image setSrcLazyLoad(String src) {
		return setSrc(src);
	}

	@Override
	public Image setRadius(int radius) {
		this.radius = Resolution.pixels(radius);
		// The outline reads the current radius field and view size each time it is computed, so a
		// later call only replaces the value; clipping to the outline is what makes the corners
		// appear.
		view.setOutlineProvider(new ViewOutlineProvider() {
			public void getOutline(View v, Outline outline) {
				outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), Image.this.radius);
			}
		});
		view.setClipToOutline(true);
		return this;
	}
}
