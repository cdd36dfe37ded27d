/*
 * Builds a new scrollable div tree on each call: "photo-body" wraps "photo-parent", which wraps an
 * empty "list" div aligned with setAlign(5, 2).
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlMeMePhotoBody {
    public static Element generate() throws Exception {
        return new Div().append(

                (new Div().append(
                        new Div().setWidth(1f).setId("list").setAlign(5,
                                2))).setId("photo-parent")).setBackgroundColor(
                -1).setHeight(1f).setOverScroll(70).setScrollable(true)
                .setWidth(1f).setId("photo-body");
    }
}
