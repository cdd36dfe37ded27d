/*
 * Builds the trends page as a scrollable Div that reuses the id body set in HtmlMainBody, holding
 * one 40-high row with id qzone.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlMainTrends {
    public static Element generate() throws Exception {
        // The row holds a notify icon, the label 好友动态, a 30 by 30 picture with a margin of 5 in
        // its second slot, and an arrow. Their widths, 0.25f, 0.45f, 0.25f and 0.05f, sum to 1.0f.
        // The arrow column sets an align attribute of right rather than calling setAlign.
        return new Div()
                .append(new Div()
                        .append(new Div()
                                .append(new Image().setSrc("res://sc_notify_icon.png").setWidth(40))
                                .setWidth(0.25f))
                        .append(new Div()
                                .append(new Span().setText("好友动态"))
                                .setWidth(0.45f).setAlign(4, 2))
                        .append(new Div()
                                .append(new Image().setHeight(30).setSrc("res://cate12.jpg").setWidth(30))
                                .setMargin(0, 5, 0, 0)
                                .setWidth(0.25f).setAlign(6, 2))
                        .append(new Div()
                                .append(new Image().setSrc("res://qzone_header_defaultpassive_arrow.png").setWidth(15))
                                .setWidth(0.05f).setAttribute("align", "right"))
                        .setHeight(40).setId("qzone")
                )
                .setBackgroundColor(-1).setScrollable(true).setId("body");
    }
}
