/*
 * Builds a search page with an upper block (where) and a result block (list, holding an empty
 * list-item). The upper block stacks three 40-high rows and then a white rule. The first row is a
 * school picker showing the grey placeholder 院校 (school), a down-arrow and a hidden clear button.
 * The second is a text area with default text ID/昵称 (ID/nickname), next to a Hidden field
 * select-school with value 0. The third is an orange 搜索 (search) button.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlSearchBody {
	public static Element generate() throws Exception
	{
		// select-name and clear-school start hidden while select-note shows, so the picker is
		// built in its empty state with select-school at 0. The picker row splits 0.9f for the
		// label and 0.1f for the clear icon. The root id main-space is the same id HtmlNavTrends
		// gives its root.
		return new Div()
				.append(new Div()
				.append(new Div()
						.append(new Div()
								.append(new Div()
										.append(new Span()
												.setText("院校")
												.setColor(0xFF808080)
												.setSize(18)
												.setId("select-note")
										).append(new Span()
												.setColor(0xFF212121)
												.setSize(18)
												.setId("select-name")
												.setDisplay("none")
										).append(new Image()
												.setSrc("res://account_notice_down_hover_arr.png")
												.setWidth(15)
												.setMargin(5,0,0,4)
												.setId("select-img")
										).setHeight(1.0f).setWidth(0.9f).setId("select-to-school").setAlign(5,2)
								).append(new Div()
										.append(new Image().setSrc("res://notification_cancel.png").setWidth(15)
										).setHeight(1.0f).setWidth(0.1f).setId("clear-school").setDisplay("none").setAlign(5,2)	
								).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFCFCFCF).setBorderWidth(1).setHeight(40).setRadius(2).setWidth(0.95f).setId("select-main").setHalign(5).setAlign(5,2)
						).setHeight(40).setMargin(5, 0, 0, 0).setWidth(1.0f).setHalign(5)
				).append(new Div()
						.append(new Div()
								.append(new Textarea()
										.setDefaultText("ID/昵称").setTextSize(16).setWidth(1.0f).setId("search-text").setHeight(40).setAlign(5,2)
								).append(new Hidden().setValue("0").setId("select-school")
								).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFCFCFCF).setBorderWidth(1).setHeight(40).setRadius(2).setWidth(0.95f).setHalign(5)
						).setHeight(40).setMargin(5, 0, 0, 0).setWidth(1.0f).setHalign(5)
				).append(new Div()
						.append(new Div()
								.append(new Span()
										.setText("搜索").setColor(0xFFFFFFFF).setSize(18)
								).setBackgroundColor(0xFFFF6000).setHeight(40).setRadius(2).setWidth(0.95f).setId("search-to").setAlign(5,2)
						).setHeight(40).setMargin(5, 0, 0, 0).setWidth(1.0f).setAlign(5,2)
				).append(new Div()
						.append(new Hr().setColor(0xFFFFFFFF).setWidth(0.95f).setHeight(1)
						).setMargin(5, 0, 5, 0).setWidth(1.0f).setHalign(5)
				).setId("where")
				).append(new Div()
						.append(new Div()
							.setId("list-item")	
						).setWidth(1.0f).setId("list").setHalign(5)
				).setBackgroundColor(0x85F0F0F0).setHeight(1.0f).setOverScroll(70).setScrollable(true).setWidth(1.0f).setId("main-space").setAlign(5,2);
	}
}
