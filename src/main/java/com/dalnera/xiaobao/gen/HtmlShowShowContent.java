/*
 * Builds a scrollable root with id "show-body" that stacks three children: a "show-main" Div
 * wrapping an empty "show-list" Div, a bordered row holding a Span with id "comment-count", and a
 * "comments-main" Div wrapping an empty "comments" Div. The Span gets an id, color, size and
 * margin but no text, and the inner holders get ids but no children.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlShowShowContent {
    // Show Content
    public static Element generate() throws Exception {
        // setHeight and the calls after it apply to the outer Div, because they follow the close
        // of the third append; the "comments-main" Div keeps only its own white background, (0, 0,
        // 10, 0) margin, width and id.
        return new Div()
                .append(new Div()
                                // Show List
                                .append(
                                        new Div()
                                                .setId("show-list")
                                )
                                .setWidth(1.0f)
                                .setId("show-main")
                )
                .append(new Div()
                                .append(new Span()
                                                .setColor(0xffafafaf)
                                                .setSize(16)
                                                .setMargin(0, 0, 0, 10)
                                                .setId("comment-count")
                                )
                                .setBorderColor(0xffdfdfdf)
                                .setBorderWidth(0, 0, 1, 0)
                                .setHeight(40)
                                .setWidth(1.0f)
                                .setAlign(4, 2)
                )
                .append(new Div().append(new Div()
                                .setId("comments")
                        )
                                .setBackgroundColor(0xffffffff)
                                .setMargin(0, 0, 10, 0)
                                .setWidth(1.0f)
                                .setId("comments-main")
                ).setHeight(1.0f)
                .setOverScroll(70)
                .setScrollable(true)
                .setWidth(1.0f)
                .setId("show-body")
                .setAlign(5, 2);
    }
}
