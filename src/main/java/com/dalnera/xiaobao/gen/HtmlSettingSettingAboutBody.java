/*
 * Builds a static about screen with two blocks on a translucent grey root of height 1f. The upper
 * block holds a logo image, name and version labels and a hidden button with id "detection"; the
 * lower block holds three footer text spans.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlSettingSettingAboutBody {
	public static Element generate() throws Exception {
		// Heights are written as fraction expressions. The upper block is 1f/10*7 and the lower is
		// 1f/10*3, which sums to 1f. Inside the upper block the rows are 1f/2 + 1f/20*3 + 3f/20 +
		// 1f/20*4 = 0.5 + 0.15 + 0.15 + 0.2, also 1f. The wrapper of the "detection" button has
		// display "none", so that 0.2 row is hidden. The footer span group is given setHeight(-3).
		return new Div().append(
				new Div().append(new Div().append(new Image().setSrc("res://dameisheng.png").setWidth(120)).setHeight(1f/2).setWidth(1f).setAlign(5, 3))
		.append(new Div().append(new Span().setText("大美生").setColor(0xff454545).setSize(18)).setHeight(1f/20*3).setWidth(1f).setAlign(5, 2))
		.append(new Div().append(new Span().setText("V1.0").setColor(0xff454545).setSize(14)).setHeight(3f/20).setWidth(1f).setAlign(5, 2))
		.append(new Div().append(new Div().append(new Span().setText("检测新版本").setColor(0xff454545).setSize(16))
										  .setBackgroundColor(0xffffffff).setBorderColor(0xffafafaf)
										  .setBorderWidth(1).setHeight(40).setWidth(1f/2).setId("detection").setAlign(5, 2)
		).setHeight(1f/20*4).setWidth(1f).setDisplay("none").setAlign(5, 2)
		).setHeight(1f/10*7).setWidth(1f).setAlign(5, 2)
		).append(new Div().append(new Div().append(new Span().setText("使用条款和隐私政策").setColor(0xffafafaf).setSize(14))
						  .append(new Span().setText("Copyright\u00A92007-2014 example-app.example").setColor(0xffafafaf).setSize(14))
						  .append(new Span().setText("All Rights Reserved").setColor(0xffafafaf).setSize(14)).setHeight(-3).setWidth(1f).setAlign(5, 2)
		).setHeight(1f/10*3).setWidth(1f).setAlign(5, 2)
						   ).setBackgroundColor(0x30dfdfdf).setHeight(1f);
	}
}
