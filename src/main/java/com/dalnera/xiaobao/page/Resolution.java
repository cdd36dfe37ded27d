/*
 * Converts dip to pixels and reports screen size from the system display metrics, which are
 * fetched again on each call.
 */
package com.dalnera.xiaobao.page;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与dip换算
 */
public class Resolution {
	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	public static int pixels(int dip) {
		// Rounded: 10 dip at density 1.5 gives 15 px, and 3 dip gives 4.5, which rounds to 5.
		return Math.round(dip * metrics().density);
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	public static int getScreenWidthDip() {
		return Math.round(metrics().widthPixels / metrics().density);
	}

	public static int getScreenHeightDip() {
		return Math.round(metrics().heightPixels / metrics().density);
	}
}
