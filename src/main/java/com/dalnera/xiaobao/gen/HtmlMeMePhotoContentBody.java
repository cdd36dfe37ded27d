/*
 * Builds the same "photo-body", "photo-parent" and "list" div tree as HtmlMeMePhotoBody, except
 * that the inner "list" div gets no setAlign call.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlMeMePhotoContentBody {
    public static Element generate() throws Exception {
        return new Div().append(

                (new Div().append(
                        new Div().setWidth(1f).setId("list"))).setId("photo-parent"))
                .setBackgroundColor(
                        -1).setHeight(1f).setOverScroll(70).setScrollable(true)
                .setWidth(1f).setId("photo-body");
    }
}
