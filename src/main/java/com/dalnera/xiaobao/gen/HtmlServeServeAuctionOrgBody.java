/*
 * Builds the auction-company page: a two-tab bar like the one in HtmlServeServeAuctionApplyBody,
 * with the width-3 bottom border on auction-1 instead, above list, which holds one empty div
 * lsititme. All of this sits in a white, scrollable root auction-list with overscroll 70.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlServeServeAuctionOrgBody {
	public static Element generate() throws Exception
	{
		// Both tabs are full-height, half-width cells in a 50-high bar and carry finish true. The
		// bar's own bottom line has width 1.
		return new Div()
				.append(new Div()
						.append(new Div()
								.append(new Span()
										.setText("拍卖公司")
										.setColor(0xFF454545)
										.setSize(18)
								).setBorderColor(0xFFFF6000).setBorderWidth(0,0,3,0).setHeight(1.0f).setWidth(0.5f).setId("auction-1").setAttribute("href","ServeAuction").setAttribute("finish","true").setAlign(5,2)
						).append(new Div()
								.append(new Span()
										.setText("申请拍卖")
										.setColor(0xFF454545)
										.setSize(18)
								).setBorderColor(0xFFFF6000).setHeight(1.0f).setWidth(0.5f).setId("auction-2").setAttribute("href","ServeAuctionApply").setAttribute("finish","true").setAlign(5,2)
						).setBorderColor(0xFFFF6000).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1.0f).setAlign(5,2)
				).append(new Div()
						.append(new Div().setId("lsititme").setAlign(4,2)
						).setId("list")
				).setBackgroundColor(0xFFFFFFFF).setHeight(1.0f).setOverScroll(70).setScrollable(true).setId("auction-list");
	}
}
