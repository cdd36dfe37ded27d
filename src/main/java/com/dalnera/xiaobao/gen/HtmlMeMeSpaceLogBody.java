/*
 * Builds the form for writing a log entry. The form has a "log_subject" textarea for the title, a
 * "logimg" row with an empty "images" div and the "addimg" picker image, and a "log_content"
 * textarea of height 400 for the body. All three sit in one section with a top margin of 20 inside
 * a scrollable root.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlMeMeSpaceLogBody {
    public static Element generate() throws Exception {
        // The title box is only 38 high and has a border on a single side, set through
        // setBorderWidth(0, 0, 1, 0); the body box has no border. The "addimg" image here sets
        // only a width of 60 and no height, unlike the 62 by 62 pickers in the other forms. Its
        // margin is (10, 0, 0, 10).
        return new Div()
                .append(

                        new Div()
                                .append(

                                        new Div().append(

                                                new Textarea().setDefaultText(
                                                        "日志标题").setTextSize(

                                                        16).setWidth(1f).setId(

                                                        "log_subject").setAlign(
                                                        5, 2))

                                                .setBorderColor(-3158065)
                                                .setBorderWidth(0, 0, 1, 0)
                                                .setHeight(38)

                                                .setWidth(0.95f))
                                .append(

                                        new Div()
                                                .append(
                                                        new Div().setId(

                                                                "images")
                                                                .setAlign(5, 2))
                                                .append(

                                                        new Image().setSrc(

                                                                "res://post_photo_submit.png")
                                                                .setWidth(60)
                                                                .setMargin(10,
                                                                        0, 0, 10)
                                                                .setId("addimg")
                                                                .setAttribute(
                                                                        "down",
                                                                        "res://post_photo_submit_press.png"))
                                                .setWidth(0.95f).setId("logimg")
                                                .setAlign(4, 2))
                                .append(

                                        new Div().append(

                                                new Textarea().setDefaultText(
                                                        "日志内容").setTextSize(16)
                                                        .setWidth(1f).setId(
                                                        "log_content").setHeight(
                                                        400).setAlign(5, 2))
                                                .setWidth(0.95f)).setMargin(
                                        20, 0, 0, 0).setWidth(1f).setAlign(5, 2)).setBackgroundColor(
                        -1).setHeight(1f).setScrollable(true).setWidth(1f);
    }
}
