/*
 * Builds a hidden bar (space_nav) with a background image repeated on one axis, holding two rows.
 * The first is a three-item menu whose items carry href values MeSpaceLog, MeSpaceAddOpus and
 * MeSpaceOpus, labelled 写日志 (write a log), 传作品 (upload work) and 秀自己 (show yourself). The second
 * is a hidden compose row (send_comm) with a bordered text area and a send image. Each call builds
 * the tree from new objects.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlMeMeSpaceNavigator {
	public static Element generate() throws Exception
	{
		// Setters written after the closing parenthesis of an append act on the element append was
		// called on; setters inside the parentheses act on the child. The menu items are appended
		// in the order navigator-3, navigator-2, navigator-1, and their three 0.33f widths add up
		// to 0.99. send_menu and space_nav both get height 60, which matches the 60 in
		// setBackgroundSize(-2,60).
		return new Div()
				.append(new Div()
						.append(new Div()
								.append(new Span()
										.setText("写日志")
										.setColor(0xFF7F7F7F)
										.setSize(15)
										.setId("navigator-3-text")
										.setAttribute("downbc", "2fa0e4")
								).setHeight(1.0f).setWidth(0.33f).setId("navigator-3").setAttribute("href", "MeSpaceLog").setAlign(5,2)
						).append(new Div()
								.append(new Span()
										.setText("传作品")
										.setColor(0xFF7F7F7F)
										.setSize(15)
										.setId("navigator-2-text")
										.setAttribute("downbc", "2fa0e4")
								).setHeight(1.0f).setWidth(0.33f).setId("navigator-2").setAttribute("href", "MeSpaceAddOpus").setAlign(5,2)
						).append(new Div()
								.append(new Span()
										.setText("秀自己")
										.setColor(0xFF7F7F7F)
										.setSize(15)
										.setId("navigator-1-text")
										.setAttribute("downbc", "2fa0e4")
								).setHeight(1.0f).setWidth(0.33f).setId("navigator-1").setAttribute("href", "MeSpaceOpus").setAlign(5,2)
						).setHeight(60).setId("send_menu")
				).append(new Div()
						.append(new Div()
								.append(new Div()
										.append(new Textarea()
												.setTextSize(16).setWidth(1.0f).setMargin(-2,0,0,0).setId("send-text").setHeight(-2).setAlign(5,2)
										).setBorderColor(0xFFCFCFCF).setBorderWidth(1).setHeight(0.65f).setWidth(0.95f).setAlign(5,2)
								).setHeight(1.0f).setWidth(0.8f).setAlign(5,2)
						).append(new Div()
								.append(new Image().setSrc("res://qvip_emoji_recommend_detail_normal.9.png").setWidth(60).setId("comm-send")
								).setHeight(1.0f).setWidth(0.2f).setAlign(5,2)
						).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFCFCFCF).setBorderWidth(1,0,1,0).setHeight(50).setWidth(1.0f).setId("send_comm").setDisplay("none")
				).setBackgroundImage("res://skin_aio_input_bar_bg.9.png").setBackgroundRepeat(true,false).setBackgroundSize(-2,60).setHeight(60).setId("space_nav").setDisplay("none");
	}
}
