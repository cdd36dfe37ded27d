/*
 * Builds a page of five tappable rows inside a white card of width 0.95f on a translucent grey
 * background. Each row has the same three 50-high cells: an icon of width 35 in a 0.15f cell, a
 * label plus a hidden dot image in a 0.75f cell, and an arrow in a 0.10f cell, which together come
 * to 1.0. Four rows set href to nav.Find and are told apart by their parameter attribute. The 联系人
 * (contacts) row sets href to Contacts and has no parameter.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlNavFound {
	/**
	 * Takes no input and builds the tree from new objects on every call, nested as root, a
	 * full-width wrapper, the card, then the rows.
	 */
	public static Element generate() throws Exception
	{
		// Rows in append order, with id, label and parameter: found-1 消息 (messages) 1, found-2 校友
		// (alumni) 2, found-3 联系人 with none, found-4 最新加入 (newest members) 4, found-5 与我相关
		// (related to me) 3. For found-5 the parameter therefore does not follow the row number.
		// The dot ids are found-new-1, found-new-21, found-new-3, found-new-4 and found-new-5.
		// Each dot sits at top 20 and right 4. Only rows two and four get setBorderWidth(1,0,1,0),
		// which puts bordered and plain rows in turn. Every row carries upbc FFFFFF and downbc
		// 20EFEFEF.
		return new Div()
				.append(new Div()
						.append(new Div()
								.append(new Div()
										.append(new Div()
												.append(new Image().setSrc("res://message_plus_free_message_normal.png")
														.setWidth(35)
												).setHeight(50).setWidth(0.15f).setAlign(5,2)
										).append(new Div()
												.append(new Span().setText("消息")
														.setColor(0xFF454545)
														.setSize(18))
												.append(new Image().setSrc("res://flag_dot.png")
														.setWidth(10).setTop(20).setRight(4).setId("found-new-1").setDisplay("none")	
												).setHeight(50).setWidth(0.75f).setAlign(4,2)
										).append(new Div()
												.append(new Image().setSrc("res://ic_arrow_right.png")
														.setWidth(10)
												).setHeight(50).setWidth(0.10f).setAlign(5,2)
										).setHeight(50).setWidth(1.0f).setAttribute("upbc", "FFFFFF")
										.setAttribute("parameter", "1").setId("found-1").setAttribute("href", "nav.Find").setAttribute("downbc", "20EFEFEF")
								).append(new Div()
										.append(new Div()
												.append(new Image().setSrc("res://school_class.png")
														.setWidth(35)
												).setHeight(50).setWidth(0.15f).setAlign(5,2)
										).append(new Div()
												.append(new Span().setText("校友")
														.setColor(0xFF454545)
														.setSize(18))
												.append(new Image().setSrc("res://flag_dot.png")
														.setWidth(10).setTop(20).setRight(4).setId("found-new-21").setDisplay("none")	
												).setHeight(50).setWidth(0.75f).setAlign(4,2)
										).append(new Div()
												.append(new Image().setSrc("res://ic_arrow_right.png")
														.setWidth(10)
												).setHeight(50).setWidth(0.10f).setAlign(5,2)
										).setBorderColor(0x80EFEFEF).setBorderWidth(1,0,1,0).setHeight(50).setWidth(1.0f).setAttribute("upbc", "FFFFFF")
										.setAttribute("parameter", "2").setId("found-2").setAttribute("href", "nav.Find").setAttribute("downbc", "20EFEFEF")
								).append(new Div()
										.append(new Div()
												.append(new Image().setSrc("res://message_plus_business_card_normal.png")
														.setWidth(35)
												).setHeight(50).setWidth(0.15f).setAlign(5,2)
										).append(new Div()
												.append(new Span().setText("联系人")
														.setColor(0xFF454545)
														.setSize(18))
												.append(new Image().setSrc("res://flag_dot.png")
														.setWidth(10).setTop(20).setRight(4).setId("found-new-3").setDisplay("none")	
												).setHeight(50).setWidth(0.75f).setAlign(4,2)
										).append(new Div()
												.append(new Image().setSrc("res://ic_arrow_right.png")
														.setWidth(10)
												).setHeight(50).setWidth(0.10f).setAlign(5,2)
										).setHeight(50).setWidth(1.0f).setAttribute("upbc", "FFFFFF")
										.setId("found-3").setAttribute("href", "Contacts").setAttribute("downbc", "20EFEFEF")
								).append(new Div()
										.append(new Div()
												.append(new Image().setSrc("res://main_menu_action_chatting.png")
														.setWidth(35)
												).setHeight(50).setWidth(0.15f).setAlign(5,2)
										).append(new Div()
												.append(new Span().setText("最新加入")
														.setColor(0xFF454545)
														.setSize(18))
												.append(new Image().setSrc("res://flag_dot.png")
														.setWidth(10).setTop(20).setRight(4).setId("found-new-4").setDisplay("none")	
												).setHeight(50).setWidth(0.75f).setAlign(4,2)
										).append(new Div()
												.append(new Image().setSrc("res://ic_arrow_right.png")
														.setWidth(10)
												).setHeight(50).setWidth(0.10f).setAlign(5,2)
										).setBorderColor(0x80EFEFEF).setBorderWidth(1,0,1,0).setHeight(50).setWidth(1.0f).setAttribute("upbc", "FFFFFF")
										.setAttribute("parameter", "4").setId("found-4").setAttribute("href", "nav.Find").setAttribute("downbc", "20EFEFEF")
								).append(new Div()
										.append(new Div()
												.append(new Image().setSrc("res://mail_setting_email_logo.png")
														.setWidth(35)
												).setHeight(50).setWidth(0.15f).setAlign(5,2)
										).append(new Div()
												.append(new Span().setText("与我相关")
														.setColor(0xFF454545)
														.setSize(18))
												.append(new Image().setSrc("res://flag_dot.png")
														.setWidth(10).setTop(20).setRight(4).setId("found-new-5").setDisplay("none")	
												).setHeight(50).setWidth(0.75f).setAlign(4,2)
										).append(new Div()
												.append(new Image().setSrc("res://ic_arrow_right.png")
														.setWidth(10)
												).setHeight(50).setWidth(0.10f).setAlign(5,2)
										).setHeight(50).setWidth(1.0f).setAttribute("upbc", "FFFFFF")
										.setAttribute("parameter", "3").setId("found-5").setAttribute("href", "nav.Find").setAttribute("downbc", "20EFEFEF")
								).setBackgroundColor(0xFFFFFFFF).setMargin(10, 0, 0, 0).setWidth(0.95f)
						).setWidth(1.0f).setAlign(5,2)
				).setBackgroundColor(0x80EFEFEF);
	}
}
