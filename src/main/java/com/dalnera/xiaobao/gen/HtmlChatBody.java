/*
 * Builds a new element tree on each call: an outer Div with id "chat-body" stacks a 45-high row of
 * two labelled halves above a "chat-content" Div that wraps an empty "list" Div. Nothing is shared
 * between calls, since every node is created inside the one chained expression.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlChatBody {

	public static Element generate() throws Exception {

		// Each color is formed as 0xFF000000 OR an RGB value, so 0x454545 becomes 0xFF454545. The
		// two halves' widths of 0.5F sum to 1F. The upbc and downbc attributes are given as hex
		// strings without a prefix instead.
		return new Div()
				.append(new Div()
						.append(new Div()
								.append(new Div()
										.append(new Span()
												.setText("TA\u7684\u4e3b\u9875")
												.setColor(0xFF000000 | 0x454545)
												.setSize(16))
										.setHeight(1F)
										.setWidth(0.5F)
										.setAttribute("upbc", "FFFFFF")
										.setId("chat-ta-home")
										.setAttribute("href", "MeSpace")
										.setAttribute("downbc", "CCCCCC")
										.setAlign(5, 2))
								.append(new Div()
										.append(new Span()
												.setText("\u6e05\u9664\u8bb0\u5f55")
												.setColor(0xFF000000 | 0x454545)
												.setSize(16))
										.setBorderColor(0xFF000000 | 0xCFCFCF)
										.setBorderWidth(0, 0, 0, 1)
										.setHeight(1F)
										.setWidth(0.5F)
										.setId("chat-clear-history")
										.setAlign(5, 2))
								.setBackgroundColor(0xFF000000 | 0xFFFFFF)
								.setBorderColor(0xFF000000 | 0xCFCFCF)
								.setBorderWidth(1, 1, 1, 1)
								.setHeight(1F)
								.setMargin(5, 0, 10, 0)
								.setWidth(0.9F)
								.setId("op-div"))
						.setHeight(45)
						.setWidth(1F)
						.setAlign(5, 2))
				.append(new Div()
						.append(new Div()
								.setId("list"))
						.setMargin(0, 0, 10, 0)
						.setId("chat-content"))
				.setBackgroundColor(0xFF000000 | 0xFFFFFF)
				.setHeight(1F)
				.setOverScroll(70)
				.setScrollable(true)
				.setWidth(1F)
				.setId("chat-body")
				.setAlign(5, 2);
	}
}
