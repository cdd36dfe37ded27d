/*
 * Builds a nickname-entry screen: a tip span "tip" above a 35-high row holding the Input
 * "nikename" with a 1-unit bottom border. The field is flanked by two 1-wide, 10-high bars of the
 * same green, pinned left and right at bottom 1. The tip and field rows share the width 0.8f.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

public class HtmlSettingSettingProfileNikenameBody {
	public static Element generate() throws Exception {
		// The input's margin (8, 0, 0, -4) has a negative last value. The root uses setHalign(5)
		// rather than the "align" attribute set by the other screens.
		return new Div().append(
				new Div().append(new Span().setText("请输入您的昵称：").setColor(0xffafafaf).
						setSize(16).setId("tip")).setHeight(40).setWidth(0.8f).setAlign(4, 3))
						.append(
						new Div().append(new Div().setBackgroundColor(0xff74d51d).setHeight(10).setWidth(1).setLeft(0).setBottom(1)
						).append(new Div().append(new Input().setDefaultText("2-8个字符").setHeight(35).setTextSize(16).setType("text").setWidth(1f).setMargin(8, 0, 0, -4).setId("nikename")
								).setBorderColor(0xff74d51d).setBorderWidth(0, 0, 1, 0).setHeight(1f).setWidth(1f)
						).append(new Div().setBackgroundColor(0xff74d51d).setHeight(10).setWidth(1).setRight(0).setBottom(1)
						).setHeight(35).setWidth(0.8f).setAlign(5, 2)

).setBackgroundColor(0xffffffff).setWidth(1f).setHalign(5);
	}
}
