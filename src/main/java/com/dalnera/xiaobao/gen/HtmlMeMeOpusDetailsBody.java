/*
 * Builds a new scrollable work-detail page on a 0xffefefef background, with white blocks stacked
 * inside one "opus" column. From top to bottom come a 200-high "slideshow" in a "slide" block,
 * then a details block of empty spans for name, price, author, year, size and description. After
 * it come a "review" block of tag spans, a counter row and a "comments" block. The blocks from the
 * details through the counter row get margin (10, 0, 0, 0), while "comments" gets (0, 0, 10, 0)
 * and closes the page.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

public class HtmlMeMeOpusDetailsBody {
	
	public static Element generate() throws Exception {
        // The author line pairs the static label "作者：" with the empty "author" span inside one
        // Div. The "联系客服" (contact customer service) button is 80 wide and 30 high with radius 4.
        // Its row carries display "none", as do the "review" block and the "nocomments" element.
        // The review block holds ten fixed tag spans, six of which share the text "垃圾作品". The
        // counter row starts as "赞(0)" in the "zan" span and "评论(0)" in "comm". "nocomments" is
        // the first child of "comments": 100 high, with the text "暂无评论" (no comments yet).
        return new Div()
        .append(new Div()
            .append(new Div()
            .append(new Slideshow().setWidth(1.0f).setId("slideshow").setHeight(200).setBackgroundColor(0xff333333))
            .setBackgroundColor(0xffffffff).setWidth(1.0f).setId("slide"))
            .append(new Div()
        		.append(new Div().append(new Span().setColor(0xff000080).setSize(16).setId("name")).setPadding(5).setWidth(1.0f))
        		.append(new Div().append(new Span().setColor(0xffff0000).setSize(16).setId("price")).setPadding(5).setWidth(1.0f))
        		.append(new Div().append(new Span().setText("作者：").setColor(0xff7f7f7f).setSize(16))
        				.append(new Span().setColor(0xff7f7f7f).setSize(16).setId("author")).setPadding(5).setWidth(1.0f))
        		.append(new Div().append(new Span().setColor(0xff7f7f7f).setSize(16).setId("createyear")).setPadding(5).setWidth(1.0f))
        		.append(new Div().append(new Span().setColor(0xff7f7f7f).setSize(16).setId("size")).setPadding(5).setWidth(1.0f))
        		.append(new Div().append(new Span().setColor(0xff7f7f7f).setSize(16).setWidth(1.0f).setId("desc")).setPadding(5).setWidth(1.0f))
        		.append(new Div().append(new Div().append(new Span().setText("联系客服").setColor(0xffffffff).setSize(16))
        				.setBackgroundColor(0xffb0b0b0).setHeight(30).setRadius(4).setWidth(80).setAlign(5,2)).setPadding(5).setWidth(1.0f)
        				.setHalign(5).setDisplay("none"))
                .setBackgroundColor(0xffffffff).setMargin(10,0,0,0).setWidth(1.0f))
            .append(new Div()
            	.append(new Div().append(new Span().setText("点评").setColor(0xff7f7f7f).setSize(16).setPadding(10))
            	.setBorderColor(0xffcfcfcf).setBorderWidth(0,0,1,0).setWidth(1.0f).setAlign(4,2))
            	.append(new Div()
	                .append(new Span().setText("做标签式点评，字数有没有限制啊").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("好作品").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("有发展潜力").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("做标签式点评").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("垃圾作品").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("垃圾作品").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("垃圾作品").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("垃圾作品").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("垃圾作品").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
	                .append(new Span().setText("垃圾作品").setBackgroundColor(0xfffdedd2).setSize(16).setMargin(3))
                .setPadding(5).setWidth(1.0f).setAlign(4,2))
        		.setBackgroundColor(0xffffffff).setMargin(10,0,0,0).setWidth(1.0f).setId("review").setDisplay("none"))
        	.append(new Div()
            	.append(new Div().append(new Span().setText("赞(0)").setColor(0xff7f7f7f).setSize(14).setPadding(10).setId("zan"))
            			.append(new Span().setText("评论(0)").setColor(0xff7f7f7f).setSize(14).setPadding(10).setId("comm"))
            	.setWidth(1.0f).setAlign(4,2))
        		.setBackgroundColor(0xffffffff).setBorderColor(0xffcfcfcf).setBorderWidth(0, 0, 1, 0).setMargin(10,0,0,0).setWidth(1.0f))
        		.append(new Div().append(new Div().append(new Span().setText("暂无评论").setColor(0xffcfcfcf).setSize(16)).setHeight(100).setWidth(1.0f)
        		.setId("nocomments").setDisplay("none").setAlign(5, 2))
        		.setBackgroundColor(0xffffffff).setMargin(0,0,10,0).setWidth(1.0f).setId("comments"))
            .setId("opus")).setBackgroundColor(0xffefefef).setHeight(1.0f).setOverScroll(70).setScrollable(true)
            .setId("opus-body");
	}
}
