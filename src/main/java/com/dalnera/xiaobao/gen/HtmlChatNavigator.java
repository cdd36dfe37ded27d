package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;

public class HtmlChatNavigator {

	public static Element generate() throws Exception {

		// The column widths 0.80F and 0.20F add up to 1F, the outer Div's width, and the
		// 0xFF000000 OR turns 0xCFCFCF into 0xFFCFCFCF.
		return new Div()
				.append(new Div()
						.append(new Div()
								.append(new Input()
										.setTextSize(16)
										.setWidth(1F)
										.setId("chat-text")
										.setAlign(5, 2))
								.setBorderColor(0xFF000000 | 0xCFCFCF)
								.setBorderWidth(1)
								.setHeight(33)
								.setWidth(0.95F)
								.setAlign(5, 2))
						.setHeight(1F)
						.setWidth(0.80F)
						.setAlign(5, 2))
				.append(new Div()
						.append(new Image()
								.setSrc("res://qvip_emoji_recommend_detail_normal.9.png")
								.setWidth(60)
								.setId("chat-send"))
						.setHeight(1F)
						.setWidth(0.20F)
						.setAlign(5, 2))
				.setBackgroundColor(0xFF000000 | 0xFFFFFF)
				.setBorderColor(0xFF000000 | 0xCFCFCF)
				.setBorderWidth(1, 0, 1, 0)
				.setHeight(50)
				.setWidth(1F)
				.setId("send");
	}
}
