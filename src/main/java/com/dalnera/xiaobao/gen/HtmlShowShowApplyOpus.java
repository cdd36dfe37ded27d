/*
 * Builds a scrollable root with id "show-body" holding one childless Div with id "listitme";
 * unlike the apply page there is no header row, and the list Div carries the (5, 0, 5, 0) margin
 * itself.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlShowShowApplyOpus {
    // Generate Apply Opus
    public static Element generate() throws Exception {
        return new Div()
                .append(new Div()
                                .setMargin(5, 0, 5, 0)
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
