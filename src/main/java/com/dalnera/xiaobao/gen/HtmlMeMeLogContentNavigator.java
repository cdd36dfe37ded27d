/*
 * Builds a new bottom bar for the log detail view, with two rows in one outer Div over a
 * background image. The "menu" row holds three tabs for praise, comment and share. Each tab is
 * tagged with a type attribute ("zan", "comments" or "share") and a downbc value of "2fa0e4" on
 * its text. The "text" row carries display "none" and pairs a bordered "send-text" input with the
 * "log-send" image.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

/**
 * 
 * Function: 生成空间-详细日志-navigator dom tree . 
 *
 */
public class HtmlMeMeLogContentNavigator {
	
	public static Element generate() throws Exception {
        // The three tabs take 0.33f of the width each, so together they fill 0.99f. In the "text"
        // row the input column takes 0.8f and the send image 0.2f. Both rows are appended to the
        // same outer Div, whose own height is 60, the same as the "menu" row.
        return new Div()
        .append(new Div()
        	.append(new Div().append(new Span().setText("赞").setColor(0xff7f7f7f).setSize(15).setId("navigator-1-text")
        		.setAttribute("downbc", "2fa0e4")).setHeight(1.0f)
        		.setWidth(0.33f).setAttribute("type", "zan").setId("navigator-1").setAlign(5, 2))
        	.append(new Div().append(new Span().setText("评论").setColor(0xff7f7f7f).setSize(15).setId("navigator-2-text")
        		.setAttribute("downbc", "2fa0e4")).setHeight(1.0f)
        		.setWidth(0.33f).setAttribute("type", "comments").setId("navigator-2").setAlign(5, 2))
        	.append(new Div().append(new Span().setText("分享").setColor(0xff7f7f7f).setSize(15).setId("navigator-3-text")
        		.setAttribute("downbc", "2fa0e4")).setHeight(1.0f)
        		.setWidth(0.33f).setAttribute("type", "share").setId("navigator-3").setAlign(5, 2))
        	.setHeight(60).setWidth(1.0f).setId("menu"))
		.append(new Div()
			.append(new Div()
				.append(new Div()
					.append(new Textarea().setTextSize(16)
						.setWidth(1.0f).setMargin(-2, 0, 0, 0).setId("send-text").setHeight(-2).setAlign(5, 2))
				.setBorderColor(0xffcfcfcf).setBorderWidth(1).setHeight(0.65f).setWidth(0.95f).setAlign(5, 2))
			.setHeight(1.0f).setWidth(0.8f).setAlign(5, 2))
			.append(new Div()
					.append(new Image().setSrc("res://qvip_emoji_recommend_detail_normal.9.png")
							.setWidth(60).setId("log-send"))
					.setHeight(1.0f).setWidth(0.2f)
					.setAlign(5, 2))
		
		.setBackgroundColor(0xffffffff).setBorderColor(0xffcfcfcf).setBorderWidth(1, 0, 1, 0).setHeight(50).setWidth(1.0f)
		.setId("text").setDisplay("none"))
        .setBackgroundImage("res://skin_aio_input_bar_bg.9.png").setBackgroundRepeat(true, false).setBackgroundSize(-2, 60).setHeight(60);
	}
}
