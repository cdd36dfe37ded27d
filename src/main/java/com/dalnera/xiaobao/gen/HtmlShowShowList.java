/*
 * Builds a page rooted at a scrollable Div with id "find": a tab bar of three labelled cells with
 * ids "show-1" to "show-3", set to height 50, above an "oplist" Div that wraps an empty "list-1"
 * Div. Every call creates fresh Div and Span objects, so each result is a separate tree.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

/**
 * The tab cells differ only in label text and id, except that "show-1" alone also calls
 * setBorderWidth.
 */
public class HtmlShowShowList {
    // Show All the Show's List
    public static Element generate() throws Exception {
        // All three cells and the bar set the same border color, but only "show-1" gets a nonzero
        // border width (0, 0, 3, 0), so at build time it is the only cell whose border differs
        // from the rest. Each cell has width 0.33f, so the three add up to 0.99f against the bar's
        // 1.0f. "oplist" and "list-1" both call setHalign(5); the root does not.
        return new Div()
                .append(new Div()
                        .append(new Div()
                                .append(new Span()
                                                .setText("线下展览")
                                                .setColor(0xff454545)
                                                .setSize(18)
                                )
                                .setBorderColor(0xffff6000)
                                .setBorderWidth(0, 0, 3, 0)
                                .setHeight(1.0f)
                                .setWidth(0.33f)
                                .setId("show-1")
                                .setAlign(5, 2)
                        )
                        .append(new Div()
                                .append(new Span()
                                                .setText("线上群展")
                                                .setColor(0xff454545)
                                                .setSize(18)
                                )
                                .setBorderColor(0xffff6000)
                                .setHeight(1.0f)
                                .setWidth(0.33f)
                                .setId("show-2")
                                .setAlign(5, 2)
                        )
                        .append(new Div()
                                .append(new Span()
                                                .setText("线上个展")
                                                .setColor(0xff454545)
                                                .setSize(18)
                                )
                                .setBorderColor(0xffff6000)
                                .setHeight(1.0f)
                                .setWidth(0.33f)
                                .setId("show-3")
                                .setAlign(5, 2)
                        )
                        .setBorderColor(0xffff6000)
                        .setBorderWidth(0, 0, 1, 0)
                        .setHeight(50)
                        .setWidth(1.0f)
                        .setAlign(5, 2)
                )
                .append(new Div()
                                .append(new Div()
                                                .setWidth(1.0f)
                                                .setId("list-1")
                                                .setHalign(5)
                                )
                                .setMargin(0, 0, 10, 0)
                                .setWidth(1.0f)
                                .setId("oplist")
                                .setHalign(5)
                )
                .setBackgroundColor(0xffffffff)
                .setHeight(1.0f)
                .setOverScroll(70)
                .setScrollable(true)
                .setWidth(1.0f)
                .setId("find");
    }
}
