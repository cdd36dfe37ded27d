/*
 * Builds the form for editing an existing work, inside one scrollable root with a single "photo"
 * section. The section starts with "selectimg", which holds a hidden "imglength" field preset to
 * "0" and the "addimg" picker image. A grey note follows, telling the user that tapping a picture
 * deletes it. The "name" box also carries two hidden fields, "oldphoto" preset to an empty string
 * and "opus_id" preset to "0", ahead of the "size", "price" and "desc" boxes.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlMeMeSpaceEditOpusBody {
    public static Element generate() throws Exception {
        // Compared with HtmlMeMeSpaceAddOpusBody, this form has no "opus" or "video" divs and no
        // creation-year input, and its boxes set no background color or radius. Because "oldphoto"
        // and "opus_id" are appended inside the name box, moving or removing that box moves or
        // removes them too. The hidden values are strings passed to setValue, so the "0" here is
        // text, not a number.
        return new Div()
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
                                .setBorderColor(-3158065).setBorderWidth(1).setPadding(
                                        10).setWidth(0.95f).setId("selectimg").setAlign(
                                        4, 1))
                                .append(

                                        new Div().append(
                                                new Span()
                                                        .setText("点击图片可以删除")
                                                        .setColor(-5263441)
                                                        .setSize(14)).setHeight(
                                                20).setPadding(0, 0, 0, 10).setWidth(1f)
                                                .setAlign(4, 2))
                                .append(
                                        new Div().append(
                                                new Input().setDefaultText(
                                                        "作品名称").setTextSize(16)
                                                        .setWidth(1f).setId("name")
                                                        .setAlign(5, 2)).append(
                                                new Hidden().setValue("").setId("oldphoto")).append(
                                                new Hidden().setValue("0").setId("opus_id")).setBorderColor(
                                                -3158065).setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setWidth(0.95f))
                                .append(
                                        new Div().append(
                                                new Input().setDefaultText(

                                                        "作品尺寸").setTextSize(16)
                                                        .setWidth(1f).setId("size")
                                                        .setAlign(5, 2))
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setWidth(0.95f))
                                .append(
                                        new Div().append(
                                                new Input().setDefaultText(

                                                        "作品价格(价格为”0“表示议价)")
                                                        .setTextSize(16)
                                                        .setWidth(1f).setId(
                                                        "price").setAlign(5, 2))
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setWidth(0.95f))
                                .append(
                                        new Div().append(
                                                new Textarea().setDefaultText(
                                                        "作品介绍").setTextSize(16)
                                                        .setWidth(1f).setId(
                                                        "desc")
                                                        .setHeight(100).setAlign(
                                                        5, 2)).setBorderColor(
                                                -3158065).setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setWidth(0.95f))
                                .setMargin(20, 0, 0, 0).setWidth(1f).setId(
                                "photo").setAlign(5, 2)).setBackgroundColor(
                        -1).setHeight(
                        1f).setScrollable(true).setWidth(1f);
    }
}
