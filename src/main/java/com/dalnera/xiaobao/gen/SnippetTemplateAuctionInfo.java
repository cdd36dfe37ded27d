/*
 * Builds one auction listing card for a row: a white box with a grey border holding label lines
 * with {$...} placeholders, an address line split into a fixed label and its value, and a red 收藏
 * span whose id comes from format with the row index and item.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class SnippetTemplateAuctionInfo extends Snippet {

	@Override
	public Element copy(int index, Object item) throws Exception {
		JSONObject auction = (JSONObject) item;
		// Halign 6 and valign 2 are the codes AttributeStorage's alignment map gives for "right"
		// and "middle".
		return new Div()
				.append(new Div().append(new Span().setText("{$fpmhname}").setSize(14).setMargin(0, 0, 0, 10)))
				.append(new Div().append(new Span().setText("拍卖公司：{$fpmgsname}").setSize(14).setMargin(0, 0, 0, 10)))
				.append(new Div().append(new Span().setText("预展日期：{$yztime}").setSize(14).setMargin(0, 0, 0, 10)))
				.append(new Div().append(new Span().setText("拍卖日期：{$saletime}").setSize(14).setMargin(0, 0, 0, 10)))
				.append(new Div().append(new Span().setText("地址：").setSize(14).setMargin(0, 0, 0, 10)).setWidth(52))
				.append(new Div().append(new Span().setText("{$fsaleaddr}").setSize(14).setWidth(1.0f)).setWidth(-3))
				.append(new Div().append(new Span().setText("收藏").setColor(0xffd51c23).setSize(16)
						.setMargin(0, 14, 10, 0).setId(format(index, item, "collect"))).setHalign(6))
				.setBackgroundColor(0xffffffff).setBorderColor(0xffcccccc).setMargin(0, 8, 0, 8).setValign(2);
	}

}
