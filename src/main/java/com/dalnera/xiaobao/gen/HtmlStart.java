package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlStart {
    /**
     * The first two images take height and width 1.0f, matching the values on their rows, while
     * the middle image is set to 0.5f in both; the rows' setAlign second arguments run 3, 1, 2, 3,
     * 1.
     */
    public static Element generate() throws Exception {
        // The five row heights 0.23f + 0.13f + 0.3f + 0.17f + 0.17f add up to 1.0f, the same value
        // set as the root's height, so a change to one row needs a matching change elsewhere to
        // keep that total. Only the last row adds a margin, (2, 0, 0, 0).
        return new Div()
                .append(new Div()
                                .append(new Image()
                                                .setHeight(1.0f)
                                                .setSrc("res://start_top.png")
                                                .setWidth(1.0f)
                                )
                                .setHeight(0.23f)
                                .setWidth(1.0f)
                                .setAlign(5, 3)
                )
                .append(new Div()
                                .append(
                                        new Image()
                                                .setHeight(1.0f)
                                                .setSrc("res://start_note.png")
                                                .setWidth(1.0f)
                                )
                                .setHeight(0.13f)
                                .setWidth(1.0f)
                                .setAlign(5, 1)
                )
                .append(new Div()
                                .append(new Image()
                                                .setHeight(0.5f)
                                                .setSrc("res://start_middle.png")
                                                .setWidth(0.5f)
                                )
                                .setHeight(0.3f)
                                .setWidth(1.0f)
                                .setAlign(5, 2)
                )
                .append(new Div()
                                .append(new Span()
                                                .setText("手机大美生")
                                                .setColor(0xffafafaf)
                                                .setSize(18)
                                )
                                .setHeight(0.17f)
                                .setWidth(1.0f)
                                .setAlign(5, 3)
                )
                .append(new Div()
                                .append(new Span()
                                                .setText("Copyright © 2014")
                                                .setColor(0xffafafaf)
                                                .setSize(18)
                                )
                                .setHeight(0.17f)
                                .setMargin(2, 0, 0, 0)
                                .setWidth(1.0f)
                                .setAlign(5, 1)
                )
                .setBackgroundColor(0xffffffcc)
                .setHeight(1.0f)
                .setWidth(1.0f)
                .setAlign(5, 2);
    }
}
