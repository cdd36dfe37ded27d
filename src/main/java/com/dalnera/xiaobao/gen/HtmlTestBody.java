/*
 * Builds one childless Div with id "abc", radius 5 and scrolling enabled.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlTestBody {
    public static Element generate() throws Exception {
        return new Div()
                .setRadius(5)
                .setScrollable(true)
                .setId("abc");
    }
}
