/*
 * Draws a horizontal rule as a plain view whose height stands for thickness and whose background
 * colour stands for line colour; setSize and setColor redirect to those.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;

/**
 * 横线：setSize为粗细，setColor为颜色，默认与父元素同宽
 */
public class Hr extends Element<Hr> {

	public Hr() {
		// Defaults are full parent width, height 1 and an opaque light grey; setSize and setColor
		// later overwrite height and background.
		setWidth(1.0f).setHeight(1).setBackgroundColor(0xffcccccc);
	}

	@Override
	protected View createView(Context context) {
		return new View(context);
	}

	@Override
	public Hr setSize(int size) {
		return setHeight(size);
	}

	@Override
	public Hr setColor(int color) {
		return setBackgroundColor(color);
	}
}
