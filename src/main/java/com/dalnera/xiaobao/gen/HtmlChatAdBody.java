/*
 * Builds a new tree on each call: a scrollable outer Div holding one empty child Div with id
 * "body".
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlChatAdBody {

	public static Element generate() throws Exception {

		return new Div()
				.append(new Div()
						.setId("body"))
				.setBackgroundColor(0xFF000000 | 0xFFFFFF)
				.setHeight(1F)
				.setScrollable(true)
				.setWidth(1F);
	}
}
