/*
 * Builds a scrollable form with one labelled text field: a "title" span that reads "album name",
 * above an input with id "groupname". The label row and the bordered box around the input both use
 * setWidth(0.7f). A change to one of these widths should be matched in the other to keep them
 * equal.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

public class HtmlMeMePhotoGroupBody {
    public static Element generate() throws Exception {
        // The input and the div that wraps it both get setHeight(40). Only the root carries an
        // "align" attribute of "center", which is set through setAttribute rather than a dedicated
        // setter. Every call creates new elements with no static state, so a caller can change the
        // returned tree without affecting trees from other calls.
        return new Div()
                .append(
                        new Div().append(
                                new Div().append(
                                        new Span().setText("相册名称").setSize(16)
                                                .setId("title"))
                                        .setMargin(5, 0, 7, 0).setWidth(0.7f)
                                        .setAlign(5, 2))
                                .append(
                                        new Div()
                                                .append(
                                                        new Input().setHeight(40)
                                                                .setTextSize(16)
                                                                .setType("text")
                                                                .setWidth(1f)
                                                                .setId("groupname"))
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1).setHeight(40)
                                                .setWidth(0.7f)).setMargin(10)
                                .setWidth(1f).setAlign(5, 2)).setBackgroundColor(
                        -1).setHeight(1f).setScrollable(true).setAttribute(
                        "align", "center");
    }
}
