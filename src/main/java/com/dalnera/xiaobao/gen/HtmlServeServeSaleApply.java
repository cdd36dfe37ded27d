/*
 * Builds the widget tree for a page with a two-tab header, a list container and a hidden
 * application form. The whole tree is one nested expression of Div, Span and Input elements whose
 * setters chain. The header tab "sale-1" carries href "ServeSale" and finish "true", while
 * "sale-2" has the thicker 0,0,3,0 bottom border, the mirror of HtmlServeServeSaleBody.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

public class HtmlServeServeSaleApply {
	/**
	 * Builds a new tree on each call, since every element is constructed inside the expression; no
	 * state is kept between calls.
	 */
	public static Element generate() throws Exception {
		// The "apply" block starts with display "none", so only the header and the "list"
		// container show at first. Its inputs carry the ids "real_name" and "phone" and its button
		// cell "submit", the only handles on them in this tree. Both tabs are 0.5f wide, which
		// sums to the 1f of the 50-high header row.
		return new Div().append(
				new Div().append(new Div().append(new Span().setText("代售列表").setColor(0xff454545).setSize(18))
												  .setHeight(1f).setWidth(0.5f).setId("sale-1").setAttribute("href", 
																											"ServeSale").
																											 setAttribute("finish", "true").setAlign(5, 2)
				).append(
						new Div().append(new Span().setText("申请代售").setColor(0xff454545).setSize(18)).setBorderColor(0xffff6000).setBorderWidth(0, 0, 3, 0)
								 .setHeight(1f).setWidth(0.5f).setId("sale-2").setAlign(5, 2))
								 .setBorderColor(0xffff6000).setBorderWidth(0, 0, 1, 0)
								 .setHeight(50).setWidth(1f).setAlign(5, 2)
				).append(
						new Div().append(new Div().setId("lsititme").setAlign(4, 2)).setMargin(10, 0, 0, 0).setId("list")
				).append(new Div().append(
						new Div().append(new Div().setWidth(1f).setId("logo").setAlign(5, 2)
						).setBackgroundColor(0xffffffff).setPadding(20).setWidth(1f)
				).append(
						new Div().append(new Span().setSize(18).setWidth(1f).setPadding(5).setId("desc"))
						.setBackgroundColor(0xffffffff).setMargin(20, 0, 0, 0).setWidth(1f).setAlign(5, 2)
				).append(
						new Div().append(
								new Div().append(new Input().setDefaultText("联系人").setTextSize(16).setType("text").setWidth(1f).setMargin(4, 0, 0, 0).setId("real_name"))
								.setBorderColor(0xffefefef).setBorderWidth(1).setHeight(40)	
						).append(
								new Div().append(new Input().setDefaultText("联系方式").setTextSize(16).setType("text").setWidth(1f).setMargin(4, 0, 0, 0).setId("phone"))
								.setBorderColor(0xffefefef).setBorderWidth(1).setHeight(40)
						).append(
								new Div().append(new Span().setText("申请").setSize(16))
								.setBorderColor(0xffefefef).setBorderWidth(1).setHeight(40).setId("submit").setAlign(5, 2)
						).setBackgroundColor(0xffffffff).setMargin(20, 0, 0, 0)
						.setWidth(0.95f)
				).setMargin(20, 0, 20, 0).setId("apply").setDisplay("none").setAlign(5, 2)
		).setBackgroundColor(0xffffffff).setHeight(1f).setOverScroll(70).setScrollable(true).setId("sale-list").setAttribute("align", "center");
	}
}
