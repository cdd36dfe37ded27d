/*
 * Builds a 50-high title bar with a background image repeated horizontally, holding three
 * full-height columns: main-back, main-tit and main-right.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlMainTitle {
    public static Element generate() throws Exception {
        // Column widths are 0.17f, 0.66f and 0.17f, which sum to 1.0f. The main-title Span inside
        // main-tit starts with empty text at size 18.
        return new Div()
                .append(new Div()
                        .setHeight(1.0f).setWidth(0.17f).setId("main-back").setAlign(5, 2))
                .append(new Div()
                        .append(new Span().setText("").setColor(-12237499).setSize(18).setId("main-title"))
                        .setHeight(1.0f).setWidth(0.66f).setId("main-tit").setAlign(5, 2))
                .append(new Div()
                        .setHeight(1.0f).setWidth(0.17f).setId("main-right").setAlign(5, 2))
                .setBackgroundImage("res://groupbar_bg.png")
                .setBackgroundRepeat(true, false).setBackgroundSize(-2, 50)
                .setHeight(50);
    }
}
