/*
 * Builds a scrollable body with id "show-body": a 50-high tab bar holding two half-width tabs,
 * "show-1" and "show-2", above a "show-main" container that wraps an empty "show-list". Only
 * "show-1" gets a 3-wide bottom border in the orange colour, so it is the marked tab when built.
 * "show-2" sets the same border colour but no border width.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlShowShow {
	public static Element generate() throws Exception {
		// Both the tab bar and "show-main" are children of this root, which fills its parent's
		// height, is scrollable, and has over-scroll set to 70.
		return new Div().append(  // <div id="show-body" align="5|2">

				new Div().append( // <div align="5|2" width="1.0f" height="50" border-bottom-color="ff6000" border-bottom-width="0/0/1/0">

						new Div().append( // <div id="show-1" align="5|2" width="0.5f" height="1.0f" border-bottom-color="ff6000" border-bottom-width="0/0/3/0">
								
								new Span().setText("我发起的").setColor(0xFF454545).setSize(18)
								)
							.setBorderColor(0xFFFF6000)
							.setBorderWidth(0,0,3,0)
							.setHeight(1f)
							.setWidth(0.5f)
							.setId("show-1")
							.setAlign(5, 2)  // </div>
						).append( // <div id="show-2" align="5|2" width="0.5f" height="1.0f">
								new Div().append(
								new Span().setText("我参与的").setColor(0xFF454545).setSize(18)
								)
							.setBorderColor(0xFFFF6000)
							.setHeight(1f)
							.setWidth(0.5f)
							.setId("show-2")
							.setAlign(5, 2)  // </div>
						).setBorderColor(0xFFFF6000).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1.0f).setAlign(5, 2)  // </div>
						).append( // <div id="show-main" width="1.0f">

								new Div().append(
										new Div().setId("show-list")
									)
									.setWidth(1f).setId("show-main")
								)
					     .setHeight(1f)
						.setOverScroll(70)
			     		.setScrollable(true).setWidth(1.0f).setId("show-body").setAlign(5, 2);  // </div>
					
    }
}
