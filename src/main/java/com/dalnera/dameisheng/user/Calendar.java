/*
 * Builds a calendar popup on demand instead of a page body. The body, title and navigator hooks
 * all return null, and date() draws into the shared mask-layer element, which must already exist
 * when it runs. The popup has a header row of four arrow images around month and year labels, then
 * a row of weekday labels from Sunday to Saturday; no day cells are created.
 */
package com.dalnera.dameisheng.user;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * 用户日历
 *  
 */
public class Calendar extends Page{

	/**
	 * 所要创建的页面内容
	 */
	protected Element createBody() throws Exception {
		return null;
	}

	/**
	 * 所要创建的标题
	 */
	protected Element createTitle() throws Exception {
		return null;
	}
	/**
	 * 页面导航栏，返回null为无导航栏
	 */
	protected Element createNavigator() throws Exception {
		return null;
	}
	/**
	 * Shows the mask layer and appends a new panel. Nothing here removes an earlier panel, so
	 * calling it twice leaves two panels in the layer.
	 */
	public void date(String type, int times, int month_number) {
		Div layer = (Div) Div.getById("mask-layer");
		layer.show();
		// 0x50eaeaea has alpha 0x50 over light grey, so the layer is translucent while it spans
		// the full width and height.
		layer.setBackgroundColor(0x50eaeaea).setWidth(1.0f)
				.setHeight(1.0f);
		layer.setAlign(5, 2);
		// The panel is a fixed 245 by 350. The header cell widths 0.1+0.1+0.3+0.3+0.1+0.1 add up
		// to 1.0, so they fill the row. The weekday row uses seven 34-wide cells: 7 × 34 = 238,
		// which fits inside the 245 width.
		layer.append(new Div().setWidth(245).setHeight(350)
				.setScrollDirection(1).setBorderColor(Attribute.color(0xff0000)).setBorderWidth(1)
				.setBackgroundColor(Attribute.color(0xffffff))
				.append(new Div().setHeight(40).setWidth(1.0f).setAlign(5, 2)
						.append(new Div().setWidth(0.1f).setAlign(5, 2)
								.append(new Image().setSrc("res://qzone_header_defaultpassive_arrow.png").setWidth(15)))
						.append(new Div().setWidth(0.1f).setAlign(5, 2)
								.append(new Image().setSrc("res://qzone_header_defaultpassive_arrow.png").setWidth(15)))
						.append(new Div().setWidth(0.3f).setAlign(5, 2)
								.append(new Span().setColor(Attribute.color(0x454545)).setSize(16).setText("八月").setId("month")))
						.append(new Div().setWidth(0.3f).setAlign(5, 2)
								.append(new Span().setColor(Attribute.color(0x454545)).setSize(16).setText("2014").setId("year")))
						.append(new Div().setWidth(0.1f).setAlign(5, 2)
								.append(new Image().setSrc("res://qzone_header_defaultpassive_arrow.png").setWidth(15)))
						.append(new Div().setWidth(0.1f).setAlign(5, 2)
								.append(new Image().setSrc("res://qzone_header_defaultpassive_arrow.png").setWidth(15))))
				.append(new Div().setHeight(40).setWidth(1.0f).setAlign(5, 2).setBackgroundColor(Attribute.color(0xbdebee))
						.append(new Div().setWidth(34).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("日").setSize(16)))
						.append(new Div().setWidth(34).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("一").setSize(16)))
						.append(new Div().setWidth(34).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("二").setSize(16)))
						.append(new Div().setWidth(34).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("三").setSize(16)))
						.append(new Div().setWidth(34).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("四").setSize(16)))
						.append(new Div().setWidth(34).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("五").setSize(16)))
						.append(new Div().setWidth(34).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("六").setSize(16))))
				);
	}

	public void getDay() {
	}
}
