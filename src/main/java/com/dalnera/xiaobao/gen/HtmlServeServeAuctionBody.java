/*
 * Builds a grey, scrollable root with align attribute center, holding an empty list div and a
 * hidden, empty opus_list div; unlike most of these pages it sets no overscroll.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlServeServeAuctionBody {
	public static Element generate() throws Exception
	{
		return new Div().append(
				new Div().setId("list")	
				).append(
						new Div().setId("opus_list").setDisplay("none")
				).setBackgroundColor(0xFFEFEFEF).setHeight(1.0f).setScrollable(true).setAttribute("align","center");
	}
}
