/*
 * Displays text in a TextView that starts at 14 density-independent pixels in opaque black.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 文字
 */
public class Span extends Element<Span> {

	@Override
	protected View createView(Context context) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		text.setTextColor(0xff000000);
		return text;
	}
}
