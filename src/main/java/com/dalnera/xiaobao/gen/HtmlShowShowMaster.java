/*
 * Builds a scrollable root with id "master-body" holding one child Div with id "apply" that gets
 * no other settings and no children.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlShowShowMaster {
    public static Element generate() throws Exception {
        return new Div()
                .append(new Div()
                                .setId("apply")
                )
                .setBackgroundColor(0xffffffff)
                .setHeight(1.0f)
                .setOverScroll(70)
                .setScrollable(true)
                .setId("master-body");
    }
}
