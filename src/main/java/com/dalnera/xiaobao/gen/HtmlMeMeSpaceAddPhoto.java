/*
 * Builds the scrollable form for adding photos: an empty "selectgroup" div, the "photo" section
 * and an empty "video" div. Inside "photo", "selectimg" holds a hidden "imglength" field preset to
 * "0" and the "addimg" image with a separate "down" resource. Below it sit an upload-target row, a
 * "name" input and a "desc" textarea of height 100. The whole "photo" section, and each of the
 * three boxes below "selectimg", are created with setDisplay("none"), so all of them start hidden.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlMeMeSpaceAddPhoto {
    public static Element generate() throws Exception {
        // The upload-target row gives setWidth(0.3f) to the fixed "upload to" label and 0.7f to
        // the empty "group_name" span, which adds to 1f. The label is padded (0, 0, 0, 10) and
        // aligned (4, 2); the name is padded (0, 10, 0, 0) and aligned (6, 2). Unlike
        // HtmlMeMeSpaceAddOpusBody, the boxes here set no background color or radius, and
        // "selectgroup" is the first child where that form has "opus".
        return new Div().append(

                new Div().setWidth(1f).setId("selectgroup").setAlign(5,
                        2)).append(

                new Div().append(

                        new Div().append(

                                new Hidden().setValue("0").setId("imglength"))
                                .append(
                                        new Image().setHeight(62).setSrc(
                                                "res://post_photo_submit.png")
                                                .setWidth(62).setMargin(5)
                                                .setId("addimg").setAttribute(
                                                "down",
                                                "res://post_photo_submit_press.png"))
                                .setBackgroundColor(-1).setBorderColor(-3158065)
                                .setBorderWidth(1).setPadding(10).setRadius(2)
                                .setWidth(0.95f).setId("selectimg").setAlign(4,
                                1))
                                .append(

                                        new Div()
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "上传到")
                                                                                .setSize(
                                                                                        18))
                                                                .setHeight(40)
                                                                .setPadding(0,
                                                                        0, 0,
                                                                        10)
                                                                .setWidth(0.3f)
                                                                .setAlign(4, 2))
                                                .append(
                                                        new Div().append(
                                                                new Span().setSize(
                                                                        18)
                                                                        .setId(
                                                                                "group_name"))
                                                                .setHeight(40)
                                                                .setPadding(0,
                                                                        10, 0,
                                                                        0)
                                                                .setWidth(0.7f)
                                                                .setAlign(6, 2))
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1).setHeight(40)
                                                .setMargin(10, 0, 0, 0)
                                                .setWidth(0.95f).setDisplay(
                                                "none"))
                                .append(
                                        new Div().append(

                                                new Input().setDefaultText(

                                                        "相片名称").setTextSize(16)
                                                        .setWidth(1f).setId(
                                                        "name").setAlign(5, 2))
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setWidth(0.95f).setDisplay(
                                                "none"))
                                .append(
                                        new Div().append(

                                                new Textarea().setDefaultText(

                                                        "相片介绍").setTextSize(16)
                                                        .setWidth(1f).setId(
                                                        "desc")
                                                        .setHeight(100).setAlign(
                                                        5, 2)).setBorderColor(
                                                -3158065).setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setWidth(0.95f).setDisplay(
                                                "none")).setMargin(20, 0,
                                        0, 0).setWidth(1f).setId("photo")
                                .setDisplay("none").setAlign(5, 2)).append(

                new Div().setWidth(1f).setId("video")).setBackgroundColor(-1)
                .setHeight(1f).setScrollable(true).setWidth(1f);
    }
}
