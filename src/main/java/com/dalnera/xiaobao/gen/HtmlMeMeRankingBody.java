/*
 * Builds a scrollable page with a two-tab header above an empty "ranking" div. The header holds
 * "rank-1" (school ranking) and "rank-2" (expert ranking), each with setWidth(0.5f); the two add
 * to the header's 1f. Below the header, "ranking-main" wraps the "ranking" div and adds a margin
 * of (0, 0, 10, 0).
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlMeMeRankingBody {
    public static Element generate() throws Exception {
        // Only "rank-1" gets setBorderWidth(0, 0, 3, 0), with one non-zero side out of four.
        // "rank-2" sets the same border color but has no width call, so the two tabs start out
        // styled differently. The header row itself has a border of (0, 0, 1, 0) and a fixed
        // height of 50.
        return new Div()
                .append(
                        new Div().append(
                                new Div().append(
                                        new Span().setText("院校排行").setColor(
                                                -12237499).setSize(18)
                                ).setBorderColor(-40960).setBorderWidth(0, 0, 3,
                                        0).setHeight(1f).setWidth(0.5f).setId(
                                        "rank-1").setAlign(5, 2))
                                .append(
                                        new Div().append(
                                                new Span().setText("达人排行")
                                                        .setColor(-12237499)
                                                        .setSize(18)).setBorderColor(
                                                -40960).setHeight(1f)
                                                .setWidth(0.5f).setId("rank-2").setAlign(
                                                5, 2))
                                .setBackgroundColor(-1)
                                .setBorderColor(-40960)
                                .setBorderWidth(0, 0, 1, 0).setHeight(50)
                                .setWidth(1f).setAlign(5, 2))
                .append(
                        new Div().append(
                                new Div().setId("ranking")).setBackgroundColor(
                                -2047807248).setMargin(0, 0, 10, 0).setId(
                                "ranking-main")).setHeight(1f).setScrollable(
                        true).setWidth(1f);
    }
}
