/*
 * Builds a new scrollable ranking page made of two sections with the same shape, a personal one
 * followed by a school one. Each section has a heading strip with a left border of 5, a rounded
 * white card of three rows, and a grey note giving how its index is computed. The card's first row
 * pairs an image with a name, and the next two each pair a label with an orange value span.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * 
 * Function: 积分排行榜页面dom . 
 *
 */
public class HtmlMeMeMyRankingBody {
	
	public static Element generate() throws Exception {
        // In every card row the float widths add up to 1.0: a 0.3f image column with a 0.7f name
        // column, then a 0.4f label with a 0.6f value. Rows one and two get a bottom border of
        // width 1, while the third has none and sits against the card's own border of width 1.
        // Label columns use setAlign(4, 2) and value columns setAlign(6, 2). The column holding
        // both sections is 1.0f wide with setHalign(5), and the root around it is scrollable with
        // setAlign(5, 2).
        Element div = new Div()
        .append(new Div()
          .append(new Div()
        	.append(new Div()
        		.append(new Span().setText("我的排名").setColor(0xffafafaf).setSize(14))
        		.setBorderColor(0xff74d51d).setBorderWidth(0,0,0,5).setHeight(1.0f)
        		.setPadding(0,0,0,10).setWidth(0.90f).setAlign(4, 2))
          .setHeight(35).setMargin(10,0,0,0).setWidth(1.0f).setAlign(5, 2))
          .append(new Div()
        	.append(new Div()
        		.append(new Div()
        		  .append(new Image().setHeight(50).setSrc("").setWidth(50).setId("headpic"))
        		.setHeight(1.0f).setWidth(0.3f)
        		  .setAlign(5, 2))
                .append(new Div()
                  .append(new Span().setText("小明").setColor(0xff454545).setSize(18).setId("nikename"))
                .setHeight(1.0f).setWidth(0.7f)
                  .setAlign(4, 2))
               .setBorderColor(0xffefefef).setBorderWidth(0,0,1,0).setHeight(60).setWidth(1.0f)
                .setAlign(5, 2))
               .append(new Div()
        	        .append(new Div()
        		.append(new Span().setText("当前指数：").setColor(0xff3d3d3d).setSize(18).setPadding(0, 0, 0, 5))
                .setHeight(1.0f).setWidth(0.4f)
                  .setAlign(4, 2))
                .append(new Div()
                	.append(new Span().setText("0").setColor(0xffff6000).setSize(18).setPadding(0, 5, 0, 0).setId("ptotal"))
                .setHeight(1.0f).setWidth(0.6f)
                  .setAlign(6, 2))
               .setBorderColor(0xffefefef).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1.0f)
                .setAlign(5, 2))
               .append(new Div()
        	        .append(new Div()
        		.append(new Span().setText("当前排名：").setColor(0xff3d3d3d).setSize(18).setPadding(0, 0, 0, 5))
                .setHeight(1.0f).setWidth(0.4f)
                  .setAlign(4, 2))
                .append(new Div()
                	.append(new Span().setText("0").setColor(0xffff6000).setSize(18).setPadding(0, 5, 0, 0).setId("pindex"))
                .setHeight(1.0f).setWidth(0.6f)
                  .setAlign(6, 2))
               .setHeight(50).setWidth(1.0f)
                .setAlign(5, 2))
               .setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1)
               .setMargin(10,0,0,0).setRadius(2).setWidth(0.9f))
               .append(new Div()
        	        .append(new Span().setText("说明：指数=作品数量 + 相片数量 + 视频数量 + 日志数量").setColor(0xffafafaf).setSize(18).setWidth(1.0f))
               .setWidth(0.9f))
          .append(new Div()
        	.append(new Div()
        		.append(new Span().setText("院校排名").setColor(0xffafafaf).setSize(14))
        		.setBorderColor(0xff74d51d).setBorderWidth(0,0,0,5).setHeight(1.0f)
        		.setPadding(0,0,0,10).setWidth(0.90f).setAlign(4, 2))
          .setHeight(35).setMargin(10,0,0,0).setWidth(1.0f).setAlign(5, 2))
          .append(new Div()
        	.append(new Div()
        		.append(new Div()
        		  .append(new Image().setHeight(60).setSrc("").setWidth(60).setId("logo"))
        		.setHeight(1.0f).setWidth(0.3f)
        		  .setAlign(5, 2))
                .append(new Div()
                	.append(new Span().setText("清华大学").setColor(0xff454545).setSize(18).setId("name"))
                .setHeight(1.0f).setWidth(0.7f)
                  .setAlign(4, 2))
               .setBorderColor(0xffefefef).setBorderWidth(0,0,1,0).setHeight(60).setWidth(1.0f)
                .setAlign(5, 2))
               .append(new Div()
        	        .append(new Div()
        		.append(new Span().setText("当前指数：").setColor(0xff3d3d3d).setSize(18).setPadding(0, 0, 0, 5))
                .setHeight(1.0f).setWidth(0.4f)
                  .setAlign(4, 2))
                .append(new Div()
                	.append(new Span().setText("0").setColor(0xffff6000).setSize(18).setPadding(0, 5, 0, 0).setId("stotal"))
                .setHeight(1.0f).setWidth(0.6f)
                  .setAlign(6, 2))
               .setBorderColor(0xffefefef).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1.0f)
                .setAlign(5, 2))
               .append(new Div()
        	        .append(new Div()
        		.append(new Span().setText("当前排名：").setColor(0xff3d3d3d).setSize(18).setPadding(0, 0, 0, 5))
                .setHeight(1.0f).setWidth(0.4f)
                  .setAlign(4, 2))
                .append(new Div()
                	.append(new Span().setText("0").setColor(0xffff6000).setSize(18).setPadding(0, 5, 0, 0).setId("sindex"))
                .setHeight(1.0f).setWidth(0.6f)
                  .setAlign(6, 2))
               .setHeight(50).setWidth(1.0f)
                .setAlign(5, 2))
               .setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1)
               .setMargin(10,0,0,0).setRadius(2).setWidth(0.9f))
               .append(new Div()
        	        .append(new Span().setText("说明：指数=本院校所有学生的积分之和").setColor(0xffafafaf).setSize(18).setWidth(1.0f))
               .setMargin(0,0,10,0).setWidth(0.9f))
          .setWidth(1.0f).setHalign(5))
        .setHeight(1.0f).setScrollable(true).setWidth(1.0f).setAlign(5, 2);
        // The personal section's ids are "headpic", "nikename", "ptotal" and "pindex". The school
        // section mirrors them as "logo", "name", "stotal" and "sindex", with a 60 by 60 image
        // instead of 50 by 50. All four value spans start with the text "0", and only the last
        // note gets a bottom margin of 10, at the end of the page.
        return div;
	}
}
