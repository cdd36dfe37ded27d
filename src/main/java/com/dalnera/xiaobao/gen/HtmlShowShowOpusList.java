/*
 * Builds a root holding one "slide" Div; both levels get the same height, width and setAlign(5, 2)
 * values, and neither gets any scroll setting or background.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlShowShowOpusList {
    public static Element generate() throws Exception {
        return new Div()
                .append(new Div()
                        .setHeight(1.0f)
                        .setWidth(1.0f)
                        .setId("slide")
                        .setAlign(5, 2)
                )
                .setHeight(1.0f)
                .setWidth(1.0f)
                .setAlign(5, 2);
    }
}
