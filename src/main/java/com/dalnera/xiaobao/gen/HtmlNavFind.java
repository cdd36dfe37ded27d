/*
 * Builds a white, scrollable root (find, overscroll 70) holding an empty full-width div list-1
 * inside oplist, which gets margin (10,0,0,0).
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlNavFind {
	public static Element generate() throws Exception
	{
		return new Div()
				.append(new Div()
						.append(new Div()
								.setWidth(1.0f).setId("list-1").setHalign(5)
						).setMargin(10, 0, 0, 0).setWidth(1.0f).setId("oplist").setHalign(5)
				).setBackgroundColor(0xFFFFFFFF).setHeight(1.0f).setOverScroll(70).setScrollable(true).setWidth(1.0f).setId("find");
	}
}
