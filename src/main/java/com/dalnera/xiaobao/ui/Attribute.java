/*
 * Colour helper.
 */
package com.dalnera.xiaobao.ui;

public class Attribute {
	/**
	 * RGB颜色加上不透明的alpha；已带alpha的保持不变
	 */
	public static int color(int rgb) {
		// Example: 0x336699 becomes 0xff336699.
		return (rgb >>> 24) == 0 ? 0xff000000 | rgb : rgb;
	}
}
