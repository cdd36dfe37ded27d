/*
 * Builds a full-width wrapper, horizontally aligned with value 5, around one white, bordered,
 * rounded box at 0.95 width that holds a single 150-high text area with id "feedback".
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlSettingSettingfeedbackBody {
	/**
	 * Each call constructs and returns a new element tree.
	 */
	public static Element generate() throws Exception {
		return new Div().append( // <div horizontal-align="5" width="1.0f">
				// border-width=1, radius=5, border-color="FFCFCFCF", background-color="FFFFFFFF", margin="15/0/0/0"
			new Div().append(
				new Textarea().setDefaultText("您的功能需求和宝贵意见").setTextSize(16).setWidth(1f).setId("feedback").setHeight(150).setAlign(5, 2)
			).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFCFCFCF).setBorderWidth(1).setMargin(15,0,0,0).setRadius(5).setWidth(0.95f)  // </div>
			).setWidth(1f).setHalign(5); // </div>
    }

}
