/*
 * Builds a grey page holding a white card of two 50-high rows, labelled 传相片 (upload photo) and 传视频
 * (upload video), each split into a 0.9f label cell and a 0.1f arrow cell. The rows are told apart
 * by the kind attribute, photo or video, and by the ids opus-kind-1 and opus-kind-2.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlMeMeSpaceOpusBody {
	public static Element generate() throws Exception
	{
		// The card height of 100 equals the two row heights of 50. Only the first row gets
		// setBorderWidth(0,0,1,0). Both rows carry upbc FFFFFF and downbc DFDFDF as six-digit
		// strings, not the ARGB ints used by setBackgroundColor.
		return new Div()
				.append(new Div()
				.append(new Div()
						.append(new Div()
								.append(new Div()
										.append(new Span().setText("传相片").setSize(18)
										).setHeight(1.0f).setPadding(0, 0, 0,10).setWidth(0.9f).setAlign(4, 2)
								).append(new Div()
										.append(new Image().setSrc("res://ic_arrow_right.png")
												.setWidth(10)
										).setHeight(1.0f).setWidth(0.1f).setAlign(5,2)	
								).setBorderColor(0xFFEFEFEF).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1.0f).setAttribute("upbc","FFFFFF").setAttribute("kind","photo").setId("opus-kind-1").setAttribute("downbc", "DFDFDF")
						).append(new Div()
								.append(new Div()
										.append(new Span().setText("传视频").setSize(18)
										).setHeight(1.0f).setPadding(0, 0, 0,10).setWidth(0.9f).setAlign(4, 2)
								).append(new Div()
										.append(new Image().setSrc("res://ic_arrow_right.png")
												.setWidth(10)
										).setHeight(1.0f).setWidth(0.1f).setAlign(5,2)	
								).setHeight(50).setWidth(1.0f).setAttribute("upbc","FFFFFF").setAttribute("kind","video").setId("opus-kind-2").setAttribute("downbc", "DFDFDF")
						).setBackgroundColor(0xFFFFFFFF).setHeight(100).setWidth(0.95f)
				).setMargin(20, 0, 20, 0).setWidth(1.0f).setId("opus-kind").setDisplay("shown").setAlign(5,2)
				).setBackgroundColor(0xFFEFEFEF).setHeight(1000).setWidth(1.0f);
	}
}
