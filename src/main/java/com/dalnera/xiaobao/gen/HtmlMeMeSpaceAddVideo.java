/*
 * Builds the scrollable form for adding a video, with an empty "opus" div, the "photo" form
 * section and an empty "video" div under one root. The "selectimg" box holds three children: a
 * "showplay" image created with setDisplay("none"), the "addimg" picker image with its "down"
 * resource, and a "file-video" File element whose src starts as an empty string. A grey note then
 * says that only one video can be uploaded at a time. The "name" input and a "desc" textarea of
 * height 100 follow.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlMeMeSpaceAddVideo {
    public static Element generate() throws Exception {
        // "showplay" uses the same 62 by 62 size as "addimg" but has no margin, while "addimg" has
        // a margin of 5. This form has no hidden "imglength" field, and the File element takes
        // that place in the picker box. The note row is fixed at height 20 with padding (0, 0, 0,
        // 10) and alignment (4, 2). The ids "photo", "selectimg", "addimg", "name" and "desc" are
        // the same as in HtmlMeMeSpaceAddOpusBody and HtmlMeMeSpaceAddPhoto.
        return new Div()
                .append(
                        new Div()
                                .setWidth(1f)
                                .setId("opus")
                )
                .append(
                        new Div()
                                .append(
                                        new Div()
                                                .append(
                                                        new Image()
                                                                .setHeight(62)
                                                                .setSrc("res://icon_voice_unread.png")
                                                                .setWidth(62)
                                                                .setId("showplay")
                                                                .setDisplay("none")
                                                )
                                                .append(
                                                        new Image()
                                                                .setHeight(62)
                                                                .setSrc("res://post_photo_submit.png")
                                                                .setWidth(62)
                                                                .setMargin(5)
                                                                .setId("addimg")
                                                                .setAttribute("down", "res://post_photo_submit_press.png")
                                                )
                                                .append(
                                                        new File()
                                                                .setSrc("")
                                                                .setId("file-video")
                                                )
                                                .setBackgroundColor(-1)
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setPadding(10)
                                                .setRadius(2)
                                                .setWidth(0.95f)
                                                .setId("selectimg")
                                                .setAlign(4, 1))
                                .append(
                                        new Div()
                                                .append(
                                                        new Span()
                                                                .setText("视频一次只可上传一个")
                                                                .setColor(-5263441)
                                                                .setSize(14)
                                                )
                                                .setBackgroundColor(-1)
                                                .setHeight(20)
                                                .setPadding(0, 0, 0, 10)
                                                .setRadius(2)
                                                .setWidth(1f)
                                                .setAlign(4, 2))
                                .append(
                                        new Div()
                                                .append(
                                                        new Input()
                                                                .setDefaultText("视频名称")
                                                                .setTextSize(16)
                                                                .setWidth(1f)
                                                                .setId("name")
                                                                .setAlign(5, 2))
                                                .setBackgroundColor(-1)
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setRadius(2)
                                                .setWidth(0.95f))
                                .append(
                                        new Div()
                                                .append(
                                                        new Textarea()
                                                                .setDefaultText("视频介绍")
                                                                .setTextSize(16)
                                                                .setWidth(1f)
                                                                .setId("desc")
                                                                .setHeight(100)
                                                                .setAlign(5, 2))
                                                .setBackgroundColor(-1)
                                                .setBorderColor(-3158065)
                                                .setBorderWidth(1)
                                                .setMargin(10, 0, 0, 0)
                                                .setRadius(2)
                                                .setWidth(0.95f))
                                .setMargin(20, 0, 0, 0)
                                .setWidth(1f)
                                .setId("photo")
                                .setAlign(5, 2)
                )
                .append(
                        new Div()
                                .setWidth(1f)
                                .setId("video")
                )
                .setBackgroundColor(-1)
                .setHeight(1f)
                .setScrollable(true)
                .setWidth(1f);
    }
}
