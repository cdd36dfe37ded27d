/*
 * Builds two stacked sections, "province" holding an empty "province-item" card and "city" holding
 * an empty "citylist" inside "cityborder". The city section starts with display "none", and no
 * rows are created here, so both lists begin empty.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlSettingSettingProfileLocationBody {
	public static Element generate() throws Exception {
		return new Div().append(
				new Div().append(new Div().setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1, 1, 0, 1).setMargin(20, 0, 20, 0).setWidth(0.95f).setId("province-item")
		).setWidth(1f).setId("province").setAlign(5, 2)
		).append(new Div().append(new Div().append(
						new Div().setId("citylist")).setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1, 1, 0, 1).setMargin(20, 0, 20, 0).setWidth(0.95f).setId("cityborder")
						).setWidth(1f).setDisplay("none").setId("city").setAlign(5, 2)
				).setBackgroundColor(0xffffffff).setHeight(1f).setScrollable(true).setAttribute("align", "center");
	}
}
