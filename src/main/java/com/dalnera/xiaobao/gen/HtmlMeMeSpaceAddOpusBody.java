/*
 * Builds the scrollable form for adding a work. Three children are stacked under one root in this
 * order: an empty "opus" div, the "photo" form section and an empty "video" div. The section opens
 * with "selectimg", which holds a hidden "imglength" field preset to the string "0" and an
 * "addimg" image that uses one resource as its src and another under the "down" attribute. Four
 * single-field boxes follow for name, creation year, size and price, then a "desc" textarea of
 * height 100 for the description.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlMeMeSpaceAddOpusBody {
    public static Element generate() throws Exception {
        // Each field box uses the same border color, border width 1, radius 2, top margin (10, 0,
        // 0, 0) and setWidth(0.95f); the section itself uses (20, 0, 0, 0). "selectimg" is the
        // only part aligned with setAlign(4, 1) and padded by 10, while the inputs use (5, 2). The
        // placeholder of the "price" input tells the user that a price of "0" means the price is
        // open to negotiation. The input fields start with placeholder text only; "imglength" is
        // the only element here given a value.
        return new Div()
                .append(
                        new Div().setWidth(1f).setId("opus"))
                .append(
                        new Div().append(
                                new Div().append(
                                        new Hidden().setValue("0").setId("imglength")).append(
                                        new Image().setHeight(62).setSrc(
                                                "res://post_photo_submit.png")
                                                .setWidth(62).setMargin(5)
                                                .setId("addimg").setAttribute(
                                                "down",
                                                "res://post_photo_submit_press.png"))
                                .setBackgroundColor(-1).setBorderColor(
                                        -3158065).setBorderWidth(1).setPadding(
                                        10).setRadius(2).setWidth(0.95f)
                                .setId("selectimg").setAlign(4, 1))
                                .append(
                                        new Div().append(
                                                new Input().setDefaultText(
                                                        "作品名称").setTextSize(16)
                                                        .setWidth(1f).setId("name")
                                                        .setAlign(5, 2))
                                                .setBackgroundColor(-1)
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0).setRadius(
                                                2).setWidth(0.95f))
                                .append(
                                        new Div().append(
                                                new Input().setDefaultText(

                                                        "创作年代").setTextSize(
                                                        16).setWidth(1f).setId("createyear")
                                                        .setAlign(5, 2))
                                                .setBackgroundColor(-1)
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0).setRadius(
                                                2).setWidth(0.95f))
                                .append(
                                        new Div().append(
                                                new Input().setDefaultText(

                                                        "作品尺寸").setTextSize(
                                                        16).setWidth(1f).setId("size").setAlign(
                                                        5, 2)).setBackgroundColor(
                                                -1).setBorderColor(-3158065)
                                                .setBorderWidth(1).setMargin(10,
                                                0, 0, 0).setRadius(2)
                                                .setWidth(0.95f))
                                .append(
                                        new Div().append(
                                                new Input().setDefaultText(
                                                        "作品价格(价格为”0“表示议价)")
                                                        .setTextSize(16)
                                                        .setWidth(1f).setId(
                                                        "price").setAlign(5, 2))
                                                .setBackgroundColor(-1)
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0).setRadius(
                                                2).setWidth(0.95f))
                                .append(
                                        new Div().append(
                                                new Textarea().setDefaultText(

                                                        "作品介绍").setTextSize(16)
                                                        .setWidth(1f).setId(
                                                        "desc")
                                                        .setHeight(100).setAlign(
                                                        5, 2)).setBackgroundColor(
                                                -1).setBorderColor(-3158065)
                                                .setBorderWidth(1).setMargin(
                                                10, 0, 0, 0).setRadius(
                                                2).setWidth(0.95f))
                                .setMargin(20, 0, 0, 0).setWidth(1f).setId(
                                "photo").setAlign(5, 2)).append(
                        new Div().setWidth(1f).setId("video")).setBackgroundColor(
                        -1).setHeight(1f).setScrollable(true).setWidth(1f);
    }
}
