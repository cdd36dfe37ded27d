/*
 * Builds the personal space page as one scrollable root, "main-space", with over-scroll 70 and
 * three stacked parts. First comes the "poster" section of height 150, which holds the "posterimg"
 * image and a row with the "headpic" avatar and the "nikename" and "dmsid" spans. Next is a bar of
 * height 40 with five tabs, "me-nav-1" to "me-nav-5". Each tab has a count span preset to "0"
 * above a label for works, photos, videos, logs or messages. Last, "opspeak" wraps an empty
 * "space_speak" div.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Every tab carries the same "upbc" and "downbc" attribute pair and an "href" naming a target:
 * "MeOpus", "MePhoto", "MeVideo", "MeLog" and "MeLeaveWord", in that order. Only the three middle
 * tabs, "me-nav-2" to "me-nav-4", also carry "finish" set to "false". The first four tabs set
 * border color -5263441 with setBorderWidth(0, 1, 0, 0). "me-nav-5" has neither call, so the
 * border is set on every tab except the last. Adding a tab after it would need those two calls
 * moved onto "me-nav-5" to keep the same pattern.
 */
public class HtmlMeMeSpaceBody {
    /**
     * "me-nav-1" passes the literal 0.2f as its width, while the other four pass 1 / 5f. Java
     * evaluates that as float division, giving the same 0.2f, and five tabs of 0.2 make 1,
     * matching the setWidth(1f) of the row that holds them. Inside each tab, the count and the
     * label sit in two children of setHeight(0.5f), which add to the tab's 1f height. The count
     * spans get the ids "opus-num", "photo-num", "video-num", "log-num" and "leave-num"; the label
     * spans have no id.
     */
    public static Element generate() throws Exception {
        // In the poster row, the avatar cell takes setWidth(0.2f) and the name column takes 0.8f,
        // which adds to the row's 1f. The name column splits into two rows of setHeight(0.5f) for
        // "nikename" and "dmsid", both empty spans of size 16. The row is placed with setTop(60)
        // and setLeft(10) and is 60 high, so top plus height reaches 120, below the 150 set on the
        // poster and its image. "headpic" starts with an empty src and radius 10. "space_speak" is
        // the only element here that calls setHalign(5) instead of setAlign.
        return new Div()
                .append(
                        new Div()
                                .append(
                                        new Div()
                                                .append(
                                                        new Image().setHeight(
                                                                150).setSrc(
                                                                "res://poster_image_view.jpg")
                                                                .setWidth(1f)
                                                                .setId(
                                                                        "posterimg"))
                                                .setHeight(150).setWidth(1f).setAlign(
                                                5, 2))
                                .append(
                                        new Div()
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Image()
                                                                                .setHeight(
                                                                                        60)
                                                                                .setRadius(
                                                                                        10)
                                                                                .setSrc(
                                                                                        "")
                                                                                .setWidth(
                                                                                        60)
                                                                                .setId(
                                                                                        "headpic"))
                                                                .setHeight(1f)
                                                                .setWidth(0.2f)
                                                                .setAlign(5, 2))
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Div()
                                                                                .append(
                                                                                        new Span()
                                                                                                .setColor(
                                                                                                        -12237499)
                                                                                                .setSize(
                                                                                                        16)
                                                                                                .setId(
                                                                                                        "nikename"))
                                                                                .setHeight(
                                                                                        0.5f)
                                                                                .setWidth(
                                                                                        1f)
                                                                                .setAlign(
                                                                                        4,
                                                                                        2))
                                                                .append(
                                                                        new Div()
                                                                                .append(
                                                                                        new Span()
                                                                                                .setColor(
                                                                                                        -12237499)
                                                                                                .setSize(
                                                                                                        16)
                                                                                                .setId(
                                                                                                        "dmsid"))
                                                                                .setHeight(
                                                                                        0.5f)
                                                                                .setWidth(
                                                                                        1f)
                                                                                .setAlign(
                                                                                        4,
                                                                                        2))
                                                                .setHeight(1f)
                                                                .setMargin(
                                                                        0, 0, 0,
                                                                        5).setWidth(
                                                                0.8f).setAlign(
                                                                4, 2)).setHeight(
                                                60).setWidth(1f).setTop(60)
                                                .setLeft(10).setAlign(4, 2))
                                .setBackgroundColor(-16777216).setHeight(150).setWidth(1f).setId("poster").setAlign(5,
                                2))
                .append(
                        new Div().append(
                        new Div()
                                .append(
                                        new Div()
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "0")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14)
                                                                                .setId(
                                                                                        "opus-num"))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "作品")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .setBorderColor(
                                                        -5263441)
                                                .setBorderWidth(0, 1,
                                                                0, 0).setHeight(
                                                                1f).setWidth(0.2f)
                                                .setAttribute("upbc", "FFFFFF")
                                                .setId("me-nav-1")
                                                .setAttribute("href", "MeOpus")
                                                .setAttribute("downbc", "EFEFEF"))
                                .append(

                                        new Div()
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "0")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14)
                                                                                .setId(
                                                                                        "photo-num"))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "照片")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .setBorderColor(
                                                        -5263441)
                                                .setBorderWidth(0, 1,
                                                                0, 0).setHeight(
                                                1f).setWidth(1 / 5f).setAttribute(
                                                "upbc", "FFFFFF").setId(
                                                "me-nav-2").setAttribute("href",
                                                "MePhoto").setAttribute("finish",
                                                "false").setAttribute("downbc",
                                                "EFEFEF"))

                                .append(

                                        new Div()
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "0")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14)
                                                                                .setId(
                                                                                        "video-num"))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "视频")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .setBorderColor(
                                                        -5263441)
                                                .setBorderWidth(0, 1,
                                                                0, 0).setHeight(
                                                1f).setWidth(1 / 5f).setAttribute(
                                                "upbc", "FFFFFF").setId(
                                                "me-nav-3").setAttribute("href",
                                                "MeVideo").setAttribute("finish",
                                                "false").setAttribute("downbc",
                                                "EFEFEF"))
                                .append(

                                        new Div()
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "0")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14)
                                                                                .setId(
                                                                                        "log-num"))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "日志")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))

                                                .setBorderColor(
                                                        -5263441)
                                                .setBorderWidth(0, 1,
                                                                0, 0).setHeight(
                                                1f).setWidth(1 / 5f).setAttribute(
                                                "upbc", "FFFFFF").setId(
                                                "me-nav-4").setAttribute("href",
                                                "MeLog").setAttribute("finish",
                                                "false").setAttribute("downbc",
                                                "EFEFEF"))
                                .append(

                                        new Div()
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "0")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14)
                                                                                .setId(
                                                                                        "leave-num"))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))
                                                .append(
                                                        new Div()
                                                                .append(
                                                                        new Span()
                                                                                .setText(
                                                                                        "留言")
                                                                                .setColor(
                                                                                        -12237499)
                                                                                .setSize(
                                                                                        14))
                                                                .setHeight(0.5f)
                                                                .setWidth(1f)
                                                                .setAlign(5, 2))

                                                .setHeight(1f)
                                                .setWidth(1 / 5f).setAttribute(
                                                "upbc", "FFFFFF").setId(
                                                "me-nav-5").setAttribute("href",
                                                "MeLeaveWord").setAttribute(
                                                "downbc", "EFEFEF")).setHeight(
                                1f).setWidth(1f)).setHeight(40).setWidth(1f))
                .append(

                        new Div()
                                .append(
                                        new Div()
                                                .setBackgroundColor(
                                                        821030895).setWidth(1f).setId(
                                                "space_speak").setHalign(5))
                                .setId("opspeak")).setBackgroundColor(-1).setHeight(1f).setOverScroll(70).setScrollable(
                true).setWidth(1f).setId("main-space");
    }
}
