/*
 * Represents a loading indicator by creating an indeterminate Android ProgressBar as the element's
 * view.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 加载中的动画
 */
public class Gif extends Element<Gif> {

	@Override
	protected View createView(Context context) {
		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		return bar;
	}
}
