/*
 * Builds a white, scrollable root (main-video, overscroll 70) whose only content is an empty
 * full-width div with id list inside video-parent.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlMeMeVideoBody {
	public static Element generate() throws Exception
	{
		return new Div()
				.append(new Div()
						.append(new Div()
								.setWidth(1.0f).setId("list").setAlign(4, 2)
						).setId("video-parent")
				).setBackgroundColor(0xFFFFFFFF).setHeight(1.0f).setOverScroll(70).setScrollable(true).setWidth(1.0f).setId("main-video");
	}
}
