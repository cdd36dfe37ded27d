/*
 * Builds a new tree on each call: a header row holding one fixed label Span, then a Div with id
 * "listitme" and no children, both inside a scrollable root with id "show-body".
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlShowShowApply {
    // Show Apply Page
    public static Element generate() throws Exception {
        // The header is built first as its own variable, so the return expression only has to
        // append it ahead of the list holder.
        Div top = new Div()
                .append(new Span()
                        .setText("请选择参展作品")
                        .setColor(0xff454545)
                        .setSize(18)
                        .setMargin(0, 0, 0, 10)
                )
                .setBorderColor(0xffdfdfdf)
                .setBorderWidth(0, 0, 1, 0)
                .setHeight(40)
                .setMargin(5, 0, 5, 0)
                .setWidth(1.0f)
                .setAlign(4, 2);
        return new Div()
                .append(top)
                .append(new Div()
                                .setWidth(1.0f)
                                .setId("listitme")
                )
                .setBackgroundColor(0xffffffff)
                .setHeight(1.0f)
                .setOverScroll(70)
                .setScrollable(true)
                .setId("show-body");
    }
}
