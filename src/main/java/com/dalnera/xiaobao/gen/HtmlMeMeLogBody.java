/*
 * Builds a new scrollable "log-body" container whose nested "log" and "logbody" elements hold no
 * content of their own.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

/**
 * 
 * 描述: 创建生成'我的空间' dom树 .
 * 
 */
public class HtmlMeMeLogBody {
	public static Element generate() throws Exception {
		return new Div()
				.append(new Div().append(new Div().setId("logbody"))
						.setId("log")).setBackgroundColor(0xffffffff)
				.setHeight(1.0f).setOverScroll(70).setScrollable(true)
				.setWidth(1.0f).setId("log-body");
	}
}
