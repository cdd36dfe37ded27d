/*
 * Builds the bottom navigation bar as one element tree of four tab Divs, ids navigator-1 to
 * navigator-4, each at 0.25f width so the four sum to 1.0f. Every tab stacks an icon Image and a
 * small flag_dot Image, which starts with display none, above a Span label. The ids on image, dot
 * and label follow the pattern navigator-N-img, navigator-N-new and navigator-N-text. The bar is
 * 60 high, with a background image repeated horizontally and sized -2 by 60.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds no state; generate builds new Div, Image and Span objects on every call, so each call
 * returns a separate tree.
 */
public class HtmlMainNavigator {
    /**
     * Declares throws Exception, so every caller must catch or pass it on. The four tab blocks
     * differ only in icon file, label text, id number and href: Index, nav.Trends, nav.Found and
     * Me. Adding a fifth tab means copying a block, changing those values and lowering each 0.25f
     * width, for example to 0.2f, so the widths still sum to 1.0f.
     */
    public static Element generate() throws Exception {
        // In each tab, an outer full-height Div carries the href and a finish attribute of true,
        // and holds an inner Div at 0.8f width. The inner Div has an icon row, a 35-wide tab image
        // plus a 10-wide dot set at top 1 and right 1, above a label row. Every label Span starts
        // with colour -8421505 and a downbc attribute of ff6000. The labels are 首页, 动态, 发现 and 我.
        return new Div()
                .append(new Div()
                        .append(new Div()
                                .append(new Div()
                                        .append(new Image()
                                                .setSrc("res://taba1.png").setWidth(35).setId("navigator-1-img"))
                                        .append(new Image()
                                                .setSrc("res://flag_dot.png").setWidth(10)
                                                .setTop(1).setRight(1).setId("navigator-1-new").setDisplay("none"))
                                        .setHalign(5))
                                .append(new Div()
                                        .append(new Span().setText("首页").setColor(-8421505).setId("navigator-1-text")
                                                .setAttribute("downbc", "ff6000"))
                                        .setHalign(5))
                                .setHeight(1.0f).setWidth(0.8f).setAlign(5, 2))
                        .setHeight(1.0f).setWidth(0.25f).setId("navigator-1")
                        .setAttribute("href", "Index").setAttribute("finish", "true").setAlign(5, 2))
                .append(new Div()
                        .append(new Div()
                                .append(new Div()
                                        .append(new Image()
                                                .setSrc("res://taba2.png").setWidth(35).setId("navigator-2-img"))
                                        .append(new Image()
                                                .setSrc("res://flag_dot.png").setWidth(10)
                                                .setTop(1).setRight(1).setId("navigator-2-new").setDisplay("none"))
                                        .setHalign(5))
                                .append(new Div()
                                        .append(new Span().setText("动态").setColor(-8421505).setId("navigator-2-text")
                                                .setAttribute("downbc", "ff6000"))
                                        .setHalign(5))
                                .setHeight(1.0f).setWidth(0.8f).setAlign(5, 2))
                        .setHeight(1.0f).setWidth(0.25f).setId("navigator-2")
                        .setAttribute("href", "nav.Trends").setAttribute("finish", "true").setAlign(5, 2))
                .append(new Div()
                        .append(new Div()
                                .append(new Div()
                                        .append(new Image()
                                                .setSrc("res://taba3.png").setWidth(35).setId("navigator-3-img"))
                                        .append(new Image()
                                                .setSrc("res://flag_dot.png").setWidth(10)
                                                .setTop(1).setRight(1).setId("navigator-3-new").setDisplay("none"))
                                        .setHalign(5))
                                .append(new Div()
                                        .append(new Span().setText("发现").setColor(-8421505).setId("navigator-3-text")
                                                .setAttribute("downbc", "ff6000"))
                                        .setHalign(5))
                                .setHeight(1.0f).setWidth(0.8f).setAlign(5, 2))
                        .setHeight(1.0f).setWidth(0.25f).setId("navigator-3")
                        .setAttribute("href", "nav.Found").setAttribute("finish", "true").setAlign(5, 2))
                .append(new Div()
                        .append(new Div()
                                .append(new Div()
                                        .append(new Image()
                                                .setSrc("res://taba4.png").setWidth(35).setId("navigator-4-img"))
                                        .append(new Image()
                                                .setSrc("res://flag_dot.png").setWidth(10)
                                                .setTop(1).setRight(1).setId("navigator-4-new").setDisplay("none"))
                                        .setHalign(5))
                                .append(new Div()
                                        .append(new Span().setText("我").setColor(-8421505).setId("navigator-4-text")
                                                .setAttribute("downbc", "ff6000"))
                                        .setHalign(5))
                                .setHeight(1.0f).setWidth(0.8f).setAlign(5, 2))
                        .setHeight(1.0f).setWidth(0.25f).setId("navigator-4")
                        .setAttribute("href", "Me").setAttribute("finish", "true").setAlign(5, 2))
                .setBackgroundImage("res://skin_aio_input_bar_bg.9.png")
                .setBackgroundRepeat(true, false).setBackgroundSize(-2, 60)
                .setHeight(60);
    }
}
