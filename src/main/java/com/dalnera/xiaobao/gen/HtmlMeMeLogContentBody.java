/*
 * Builds a new detail view for one log entry as a scrollable page around a single "log_main"
 * column. Its rows run top to bottom: title, author avatar beside name and time, an image area,
 * body text, a delete link, a praise row and a comments area. Every text span except the static
 * "删除" label is empty and carries an id, as do the avatar image and the image, praise-list and
 * comments containers.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * 
 * Function: 生成空间-详细日志-body dom tree . 
 *
 */
public class HtmlMeMeLogContentBody {
	
	public static Element generate() throws Exception {
        // Sibling float widths split each row: 0.14f for the avatar and 0.86f for the name column,
        // then 0.1f for the praise icon and 0.9f for "zanlist". The "log_del" and "zan" rows carry
        // display "none", and "log_del" is also tagged with table "log".
        return new Div()
        .append(new Div()
        .append(new Div().append(new Span().setSize(18).setWidth(1.0f).setId("log_title")).setPadding(10).setWidth(1.0f))
        .append(new Div()
        	.append(new Div().append(new Image().setRadius(5).setSrc("res://headpic.png").setWidth(40).setId("log_author_head")).setWidth(0.14f))
        	.append(new Div()
        		.append(new Div().append(new Span().setColor(0xff000080).setHeight(20).setSize(15).setId("log_author")).setWidth(1.0f).setAlign(4, 2))
        		.append(new Div().append(new Span().setColor(0xffafafaf).setHeight(20).setSize(14).setMargin(0, 10, 0, 0).setId("log_addtime"))
        			.setWidth(1.0f).setAlign(4, 2)).setWidth(0.86f)
        	).setPadding(10).setWidth(1.0f))
        .append(new Div().setPadding(10).setWidth(1.0f).setId("log_image"))
        .append(new Div().append(new Span().setSize(16).setWidth(1.0f).setPadding(5).setId("log_content")).setPadding(10).setWidth(1.0f))
        .append(new Div().append(new Div().append(new Span().setText("删除").setColor(0xff000080).setSize(15))
        	.setWidth(0.2f).setAttribute("table", "log").setId("log_del").setDisplay("none")).setMargin(0, 0, 10, 0).setPadding(10).setWidth(1.0f).setAlign(4, 2))
        .append(new Div().append(new Div().append(new Image().setHeight(15).setSrc("res://qzone_icon_praise_yes.png").setWidth(15))
        	.setWidth(0.1f).setAlign(5, 1))
        	.append(new Div().setPadding(0,5,0,0).setWidth(0.9f).setId("zanlist").setAlign(4, 2))
				.setBorderColor(0xffdfdfdf).setBorderWidth(1, 0, 0, 0).setWidth(1.0f).setId("zan").setDisplay("none").setAlign(4, 1))
        .append(new Div().setBorderColor(0xffdfdfdf).setBorderWidth(1, 0, 0, 0).setWidth(1.0f).setId("comments")).setId("log_main")
		)
        .setBackgroundColor(0xffffffff).setHeight(1.0f).setScrollable(true).setWidth(1.0f);
	}
}
