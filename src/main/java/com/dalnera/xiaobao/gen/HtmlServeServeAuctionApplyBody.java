/*
 * Builds the apply-for-auction page: a two-tab bar, an empty list div with margin (10,0,20,0), and
 * a hidden section (apply). The section holds a white banner area, then four empty size-18 spans
 * with ids title, org, address and date. Last comes a form with the text inputs 联系人 (contact,
 * real_name) and 联系方式 (contact details, phone) and a 申请 (apply) button with id submit.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

public class HtmlServeServeAuctionApplyBody {
	public static Element generate() throws Exception
	{
		// The tab bar here matches the one in HtmlServeServeAuctionOrgBody, except that
		// setBorderWidth(0,0,3,0) sits on auction-2 (申请拍卖, apply for auction) here and on
		// auction-1 (拍卖公司, auction company) there. Both tabs carry finish true, with href
		// ServeAuction and ServeAuctionApply. The four spans get no text here. The root sets an
		// align attribute of center instead of calling setAlign.
		return new Div()
				.append(new Div()
						.append(new Div()
								.append(new Span()
										.setText("拍卖公司")
										.setColor(0xFF454545)
										.setSize(18)
								).setHeight(1.0f).setWidth(0.5f).setId("auction-1").setAttribute("href","ServeAuction").setAttribute("finish","true").setAlign(5,2)
						).append(new Div()
								.append(new Span()
										.setText("申请拍卖")
										.setColor(0xFF454545)
										.setSize(18)
								).setBorderColor(0xFFFF6000).setBorderWidth(0,0,3,0).setHeight(1.0f).setWidth(0.5f).setId("auction-2").setAttribute("href","ServeAuctionApply").setAttribute("finish","true").setAlign(5,2)
						).setBorderColor(0xFFFF6000).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1.0f).setAlign(5,2)
				).append(new Div()
						.setMargin(10, 0, 20, 0).setId("list")	
				).append(new Div()
						.append(new Div()
								.append(new Div()
										.setWidth(1.0f).setId("banner").setAlign(5,2)
								).setBackgroundColor(0xFFFFFFFF).setPadding(20).setWidth(1.0f)
						).append(new Div()
								.append(new Span()
										.setSize(18).setWidth(1.0f).setPadding(5).setId("title")
								).append(new Span()
										.setSize(18).setWidth(1.0f).setPadding(5).setId("org")
								).append(new Span()
										.setSize(18).setWidth(1.0f).setPadding(5).setId("address")
								).append(new Span()
										.setSize(18).setWidth(1.0f).setPadding(5).setId("date")
								).setBackgroundColor(0xFFFFFFFF).setMargin(20, 0, 0, 0).setWidth(1.0f).setAlign(5,2)
						).append(new Div()
								.append(new Div()
										.append(new Input().setDefaultText("联系人").setTextSize(16).setType("text").setWidth(1.0f).setMargin(4,0,0,0).setId("real_name")
										).setBorderColor(0xFFEFEFEF).setBorderWidth(1).setHeight(40)
								).append(new Div()
										.append(new Input().setDefaultText("联系方式").setTextSize(16).setType("text").setWidth(1.0f).setMargin(4,0,0,0).setId("phone")
										).setBorderColor(0xFFEFEFEF).setBorderWidth(1).setHeight(40)
								).append(new Div()
										.append(new Span().setText("申请").setSize(16)
										).setBorderColor(0xFFEFEFEF).setBorderWidth(1).setHeight(40).setId("submit").setAlign(5,2)
								).setBackgroundColor(0xFFFFFFFF).setMargin(20, 0, 0, 0).setWidth(0.95f).setId("apply-div")
						).setMargin(20, 0, 0, 0).setId("apply").setDisplay("none").setAlign(5,2)
				).setBackgroundColor(0xFFFFFFFF).setHeight(1.0f).setOverScroll(70).setScrollable(true).setId("ad-list").setAttribute("align","center");
	}
}
