/*
 * Builds a grey, scrollable root (my-list, overscroll 70) holding one empty div, applylist.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlServeServeMyApplicationBody {
	public static Element generate() throws Exception
	{
		return new Div()
				.append(new Div()
						.setId("applylist")	
				).setBackgroundColor(0xFFEFEFEF).setHeight(1.0f).setOverScroll(70).setScrollable(true).setId("my-list");
	}
}
