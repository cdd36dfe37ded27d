/*
 * Builds a scrollable page (main-space, overscroll 70) with a 50-high bar of two half-width tabs,
 * 最新 (newest) as trends-1 and 最热 (hottest) as trends-2, above an empty space_speak div inside
 * opspeak.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlNavTrends {
	public static Element generate() throws Exception
	{
		// Only trends-1 gets setBorderWidth(0,0,3,0). trends-2 has the orange border colour but no
		// border width, and the bar itself carries a width-1 bottom line.
		return new Div()
				.append(new Div()
						.append(new Div()
								.append(new Span().setText("最新").setColor(0xFF454545).setSize(18)
								).setBorderColor(0xFFFF6000).setBorderWidth(0,0,3,0).setHeight(1.0f).setWidth(0.5f).setId("trends-1").setAlign(5,2)
						).append(new Div()
								.append(new Span().setText("最热").setColor(0xFF454545).setSize(18)
								).setBorderColor(0xFFFF6000).setHeight(1.0f).setWidth(0.5f).setId("trends-2").setAlign(5,2)
						).setBorderColor(0xFFFF6000).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1.0f).setAlign(5,2)
				).append(new Div()
						.append(new Div()
								.setWidth(1.0f).setId("space_speak")
						).setId("opspeak")
				).setBackgroundColor(0x40EEEEEE).setHeight(1.0f).setOverScroll(70).setScrollable(true).setWidth(1.0f).setId("main-space");
	}
}
