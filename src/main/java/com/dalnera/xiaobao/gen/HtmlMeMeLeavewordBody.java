/*
 * Builds a new message-board tree: a scrollable "word-body" container with an align attribute of
 * "center", whose only child is a full-width "word" element tagged with type "list".
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

/**
 * 
 * Function: 生成空间-留言板-body dom tree . 
 *
 */
public class HtmlMeMeLeavewordBody {
	
	public static Element generate() throws Exception {
        return new Div()
        .append(
        		new Div()
	        	.setWidth(1.0f)
	        	.setAttribute("type", "list")
	        	.setId("word")
        )
        .setBackgroundColor(0xffffffff).setHeight(1.0f).setOverScroll(70).setScrollable(true)
        .setId("word-body").setAttribute("align", "center");
	}
}
