/*
 * Paints an element's box in three layers: the fill colour, then an optional background bitmap
 * clipped to the same rounded path, then four independent border strips drawn as plain rectangles
 * on top. Every setting is a public field that is read on each draw, so a change shows on the next
 * draw.
 */
package com.dalnera.xiaobao.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 元素的背景：背景色、圆角(上、下)、四边各自的边框、背景图片(尺寸与平铺)。
 */
public class BoxDrawable extends Drawable {
	public int color = 0, borderColor = 0xff000000;
	/** 上、右、下、左，像素 */
	public int[] border = new int[4];
	public float radiusTop, radiusBottom;
	public Bitmap image;
	/** 背景图片的宽高，像素；-1充满，-2按比例 */
	public int imageW = -1, imageH = -1;
	public boolean repeatX, repeatY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		Path path = new Path();
		// The top radius applies to both top corners and the bottom radius to both bottom corners;
		// each corner takes an x and a y radius.
		path.addRoundRect(new RectF(b), new float[] { radiusTop, radiusTop, radiusTop, radiusTop,
				radiusBottom, radiusBottom, radiusBottom, radiusBottom }, Path.Direction.CW);
		paint.setStyle(Paint.Style.FILL);
		// A colour whose alpha byte is zero draws no fill at all.
		if ((color >>> 24) != 0) {
			paint.setColor(color);
			canvas.drawPath(path, paint);
		}
		if (image != null) {
			canvas.save();
			canvas.clipPath(path);
			// -1 becomes the bounds size, and -2 is then derived from the other side: with a width
			// of -1 over 300 pixels, a height of -2 and a 100x50 bitmap, the height is 300*50/100
			// = 150.
			int w = imageW == -1 ? b.width() : imageW, h = imageH == -1 ? b.height() : imageH;
			if (w == -2) w = h * image.getWidth() / Math.max(1, image.getHeight());
			if (h == -2) h = w * image.getHeight() / Math.max(1, image.getWidth());
			// Tiles start at the top-left of the bounds. Without repeat only one tile is drawn on
			// that axis, and the step is at least one pixel, so a zero size cannot loop forever.
			for (int y = b.top; y < b.bottom; y += Math.max(1, h)) {
				for (int x = b.left; x < b.right; x += Math.max(1, w)) {
					canvas.drawBitmap(image, null, new Rect(x, y, x + w, y + h), paint);
					if (!repeatX) break;
				}
				if (!repeatY) break;
			}
			canvas.restore();
		}
		paint.setColor(borderColor);
		// Borders are straight rectangles along the bounds and do not follow the corner radius.
		if (border[0] > 0) canvas.drawRect(b.left, b.top, b.right, b.top + border[0], paint);
		if (border[1] > 0) canvas.drawRect(b.right - border[1], b.top, b.right, b.bottom, paint);
		if (border[2] > 0) canvas.drawRect(b.left, b.bottom - border[2], b.right, b.bottom, paint);
		if (border[3] > 0) canvas.drawRect(b.left, b.top, b.left + border[3], b.bottom, paint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because a zero-alpha fill or rounded corners can leave pixels
		// transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
