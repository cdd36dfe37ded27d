package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;

public class HtmlCommonTest {

	public static Element generate() throws Exception {

		// Wraps one image, with id abc, in a plain Div.
		return new Div()
				.append(new Image().setSrc("res://dalnera.png").setId("abc"));
	}
}
