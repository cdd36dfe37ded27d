/*
 * Builds a screen with one white card holding two 50-high rows, "chatlog-1" and "chatlog-2". It
 * sits on the same grey root as HtmlSettingSettingBody (0x80EFEFEF, height 1000).
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlSettingSettingChatlogBody {
	public static Element generate() throws Exception {
		// Only "chatlog-1" draws the bottom divider. Neither row has an arrow image, so the label
		// cells take the full 1f width, and neither carries an href or the upbc/downbc pair.
		return new Div().append(
				new Div().append(new Div().append(new Div().append(new Span().setText("清空消息列表").setColor(0xff454545).setSize(18))
															   .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(1f).setAlign(4, 2))
											   .setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setId("chatlog-1")
						).append(new Div().append(new Div().append(new Span().setText("清空所有聊天记录").setColor(0xff454545).setSize(18))
							 					   .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(1f).setAlign(4, 2)).setHeight(50).setWidth(1f).setId("chatlog-2")
				).setBackgroundColor(0xffffffff).setMargin(20, 0, 0, 0).setWidth(1f)
		).setBackgroundColor(0x80EFEFEF).setHeight(1000).setAttribute("align", "center");
	}
}
