/*
 * Builds the main page body: a scrollable Div with id body wrapping an oplist Div that holds one
 * empty Div with id chat-list.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlMainBody {
    public static Element generate() throws Exception {
        return new Div()
                .append(new Div()
                        .append(new Div()
                                .setId("chat-list"))
                        .setId("oplist"))
                .setBackgroundColor(-1)
                .setHeight(1.0f).setScrollable(true).setId("body");
    }
}
