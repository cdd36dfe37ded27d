/*
 * Builds a new scrollable comment view on each call. A bordered text input with the default text
 * "说点什么吧" sits above an empty "body" container that holds one "body-item" child.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlMeMeComment {

	public static Element generate() throws Exception {
        // Setters after an append's closing parenthesis apply to the value that append returned,
        // which is the enclosing Div. The input reuses the id "send-text", also used in both
        // content navigators.
        return new Div()
        .append(new Div()
            .append(new Div()
                .append(new Textarea().setDefaultText("说点什么吧").setTextSize(16)
                		.setWidth(1.0f).setMargin(6, 0, 0, 0).setId("send-text").setHeight(-2).setAlign(5, 2))
            .setBorderColor(0xffcfcfcf).setBorderWidth(1).setHeight(-2).setMargin(10, 0, 10, 0).setWidth(0.95f).setAlign(5, 2))
        .setBorderColor(0xffdfdfdf).setBorderWidth(0, 0, 1, 0).setWidth(1.0f).setId("comment-text").setAlign(5, 2))
        .append(
	            new Div()
	            .append(new Div().setId("body-item"))
	            .setWidth(1.0f)
	            .setId("body")
        )
        .setBackgroundColor(0xffffffff).setHeight(1.0f).setOverScroll(70).setScrollable(true).setWidth(1.0f).setId("comments-body");
	}
}
