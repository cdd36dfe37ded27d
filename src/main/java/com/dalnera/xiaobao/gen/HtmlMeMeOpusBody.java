/*
 * Builds a new scrollable "main-opus" container for the works list, holding a full-width "list"
 * element with one empty "listitme" child; both inner elements use setAlign(4, 2).
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

/**
 * 
 * Function: 生成空间-作品-body dom tree . 
 *
 */
public class HtmlMeMeOpusBody {
	
	public static Element generate() throws Exception {
        return new Div()
        .append(new Div()
        	.append(new Div().setWidth(1.0f).setId("listitme").setAlign(4,2)).setWidth(1.0f).setId("list").setAlign(4,2)
        	)
        .setBackgroundColor(0xffffffff).setHeight(1.0f).setOverScroll(70).setScrollable(true)
        .setWidth(1.0f).setId("main-opus");
	}
}
