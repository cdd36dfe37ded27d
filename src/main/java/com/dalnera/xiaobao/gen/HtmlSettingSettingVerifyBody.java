package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

/**
 * Three choice rows, tagged by the "type" attribute with values 0, 1 and 2 in display order.
 */
public class HtmlSettingSettingVerifyBody {
	/**
	 * Each row splits into 0.8f of text and a 0.2f right column, which together fill 1f. The right
	 * columns are empty divs with ids of the form "verify-N-div".
	 */
	public static Element generate() throws Exception {
    	// Only verify-1 and verify-2 draw a bottom line; verify-3, the last row, has none. The
    	// root has a fixed height of 1000 and gets its alignment as a raw "align"="center"
    	// attribute rather than through setAlign.
    	return new Div().append(  // <div height="1000" align="center" background-color="80EFEFEF">
				new Div().append(   // <div width="1.0f" background-color="FFFFFFFF">
					new Div().append(  // <div id="verify-1" width="1.0" height="50">
					new Div().append( //<div width="0.8" height="1.0" padding="0/0/0/10" align="4|2">
						new Span().setText("允许任何人").setColor(0xFF454545).setSize(18)
					).setHeight(1f)
					.setPadding(0,0,0,10)
					.setWidth(0.8f)
					.setAlign(4, 2)
					).append(  // <div width="0.2" height="1.0" align="5|2">
					new Div().setHeight(1f).setWidth(0.2f).setId("verify-1-div").setAlign(5, 2)).setBorderColor(0xFFEFEFEF).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1f).setAttribute("type", "0").setId("verify-1")  // </div>
						).append(  // <div id="verify-2" width="1.0" height="50">
						new Div().append( //<div width="0.8" height="1.0" padding="0/0/0/10" align="4|2">
						new Div().append(
							new Span().setText("需要验证信息").setColor(0xFF454545).setSize(18)
						).setHeight(1f)
						.setPadding(0,0,0,10)
						.setWidth(0.8f)
						.setAlign(4, 2)
						).append(  // <div width="0.2" height="1.0" align="5|2">
								new Div().setHeight(1f).setWidth(0.2f).setId("verify-2-div").setAlign(5, 2)).setBorderColor(0xFFEFEFEF).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1f).setAttribute("type", "1").setId("verify-2")  // </div>
						).append(  // <div id="verify-3" width="1.0" height="50">
								new Div().append( //<div width="0.8" height="1.0" padding="0/0/0/10" align="4|2">
								new Div().append(
									new Span().setText("拒绝任何人添加").setColor(0xFF454545).setSize(18)
								).setHeight(1f)
								.setPadding(0,0,0,10)
								.setWidth(0.8f)
								.setAlign(4, 2)
								).append(  // <div width="0.2" height="1.0" align="5|2">
										new Div().setHeight(1f).setWidth(0.2f).setId("verify-3-div").setAlign(5, 2)
										).setHeight(50).setWidth(1f).setAttribute("type", "2").setId("verify-3")  // </div>
								).setBackgroundColor(0xFFFFFFFF).setMargin(20,0,0,0).setWidth(1f)  // </div>
					).setBackgroundColor(0x80EFEFEF).setHeight(1000).setAttribute("align", "center");
    }
}
