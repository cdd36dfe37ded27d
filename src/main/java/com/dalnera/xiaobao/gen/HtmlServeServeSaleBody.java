/*
 * Builds the list page with the same two-tab header as HtmlServeServeSaleApply but with the roles
 * reversed: "sale-1" has the 0,0,3,0 bottom border, and "sale-2" carries href "ServeSaleApply"
 * with finish "true".
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlServeServeSaleBody {
	public static Element generate() throws Exception {
		// Unlike the apply page, the list wrapper here has the id "salelist" and its inner
		// "lsititme" div also gets setRowAlign(1). The root setters match the apply page's root,
		// including the id "sale-list".
		return new Div().append(
				new Div().append(new Div().append(new Span().setText("代售列表").setColor(0xff454545).setSize(18))
												  .setBorderColor(0xffff6000).setBorderWidth(0, 0, 3, 0)
												  .setHeight(1f).setWidth(0.5f).setId("sale-1").setAlign(5, 2)
				).append(
						new Div().append(new Span().setText("申请代售").setColor(0xff454545).setSize(18)).setBorderColor(0xffff6000)
								 .setHeight(1f).setWidth(0.5f).setId("sale-2").setAttribute("href", "ServeSaleApply").setAttribute("finish", "true").setAlign(5, 2)
				).setBorderColor(0xffff6000).setBorderWidth(0, 0, 1, 0)
								 .setHeight(50).setWidth(1f).setAlign(5, 2)
				).append(
						new Div().append(new Div().setRowAlign(1).setId("lsititme").setAlign(4, 2)).setId("salelist")
				).setBackgroundColor(0xffffffff).setHeight(1f).setOverScroll(70).setScrollable(true).setId("sale-list").setAttribute("align", "center");
	}
}
