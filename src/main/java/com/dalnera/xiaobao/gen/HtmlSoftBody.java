/*
 * Builds a scrollable root with no id wrapping a childless "list" Div; both call setHalign(5), and
 * unlike the other scrollable roots here, no overscroll value is set.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlSoftBody {
    public static Element generate() throws Exception {
        return new Div()
                .append(new Div()
                                .setMargin(0, 0, 15, 0)
                                .setWidth(1.0f)
                                .setId("list")
                                .setHalign(5)
                )
                .setBackgroundColor(0x70efefef)
                .setHeight(1.0f)
                .setScrollable(true)
                .setWidth(1.0f)
                .setHalign(5);
    }
}
