/*
 * Builds the main settings screen as three white cards, each 0.95f wide, on a grey root. Each card
 * is a column of 50-high rows that pair a label cell of width 0.9f with an arrow-image cell of
 * width 0.1f. Every row carries "upbc" "FFFFFF" and "downbc" "20EFEFEF". Rows "setting-6" and
 * "setting-7" have no href; all other rows name a target screen in their href.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlSettingSettingBody {
	/**
	 * Returns a freshly built tree on every call; nothing is cached or shared between calls.
	 */
	public static Element generate() throws Exception {
		// The first card holds "setting-1" (hidden by display "none"), "setting-2", "setting-3",
		// "setting-8" and "setting-5" in that order, so the ids do not follow screen order. Only
		// the last row of that card drops the bottom divider. The second card's outer wrapper is
		// hidden with display "none", which hides its single "setting-4" row too; that card draws
		// its own top and bottom border (1, 0, 1, 0). In the third card, "setting-7" has no
		// divider. The root height is the fixed value 1000 rather than 1f, and the root is not set
		// scrollable.
		return new Div().append(
				new Div().append(new Div().append(new Div().append(new Div().append(new Span().setText("消息通知").setColor(0xff454545).setSize(18))
														   .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
										  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
								  .setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-1").setAttribute("href", "SettingNotification").setAttribute("downbc", "20EFEFEF").setDisplay("none")
				).append(new Div().append(new Div().append(new Span().setText("好友验证").setColor(0xff454545).setSize(18))
												 .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
										  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
								.setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-2").setAttribute("href", "SettingVerify").setAttribute("downbc", "20EFEFEF")
				).append(new Div().append(new Div().append(new Span().setText("聊天记录").setColor(0xff454545).setSize(18))
												 .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
										  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
								   .setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-3").setAttribute("href", "SettingChatlog").setAttribute("downbc", "20EFEFEF")
				).append(new Div().append(new Div().append(new Span().setText("意见反馈").setColor(0xff454545).setSize(18))
												 .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
 										  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
										   .setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-8").setAttribute("href", "SettingFeedback").setAttribute("downbc", "20EFEFEF")
				).append(new Div().append(new Div().append(new Span().setText("关于大美生").setColor(0xff454545).setSize(18))
												 .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
										  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
												  .setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-5").setAttribute("href", "SettingAbout").setAttribute("downbc", "20EFEFEF")
								).setBackgroundColor(0xffffffff).setMargin(20, 0, 0, 0).setWidth(0.95f)
				).setWidth(1f).setAlign(5, 2)
		).append(new Div().append(new Div().append(new Div().append(new Div().append(new Span().setText("声音").setColor(0xff454545).setSize(18))
												 										   .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
										  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
									.setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-4").setAttribute("href", "SettingVoice").setAttribute("downbc", "20EFEFEF")
								).setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1, 0, 1, 0).setMargin(20, 0, 0, 0).setWidth(0.95f)
				).setDisplay("none").setWidth(1f).setAlign(5, 2)
		 ).append(new Div().append(new Div().append(
						 new Div().append(new Div().append(new Span().setText("更换帐号").setColor(0xff454545).setSize(18))
						     .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
						        .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
				 .setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-6").setAttribute("downbc", "20EFEFEF")
				).append(new Div().append(new Div().append(new Span().setText("退出").setColor(0xff454545).setSize(18))
				 			      .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
				 				   .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))
				 		 .setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("setting-7").setAttribute("downbc", "20EFEFEF")
				 		 
						).setBackgroundColor(0xffffffff).setMargin(20, 0, 20, 0).setWidth(0.95f)
		 ).setWidth(1f).setAlign(5, 2)
					   ).setBackgroundColor(0x80EFEFEF).setHeight(1000).setAttribute("align", "center");
	}
}
