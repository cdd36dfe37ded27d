/*
 * Builds a new add-message tree holding one input, "leave-text", with the default text "说点什么吧...",
 * inside a bordered frame 0.95f wide.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Textarea;

/**
 * 
 * Function: 生成空间-添加留言-body dom tree . 
 *
 */
public class HtmlMeMeLeavewordBodyText {
	
	public static Element generate() throws Exception {
        // Unlike the comment view, the input gets a fixed height of 150. The outer container gets
        // no id, only an align attribute of "center".
        return new Div()
        .append(new Div()
            .append(new Div()
            	.append(new Textarea().setDefaultText("说点什么吧...").setTextSize(16)
        			.setWidth(1.0f).setId("leave-text").setHeight(150).setAlign(5, 2))
        		.setBorderColor(0xffcfcfcf).setBorderWidth(1).setWidth(0.95f))
        		.setMargin(20, 0, 0, 0).setWidth(1.0f).setAlign(5, 2))
        .setBackgroundColor(0xffffffff).setHeight(1.0f)
        .setScrollable(true).setAttribute("align", "center");
	}
}
