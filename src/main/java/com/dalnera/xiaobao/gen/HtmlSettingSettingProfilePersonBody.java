package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Profile person card with rows for 性别, 生日 and 所在地, followed by a second panel that lists the two
 * 性别 choices.
 */
public class HtmlSettingSettingProfilePersonBody {
	/**
	 * Each row is 50 high and splits into a 0.9f label area and a 0.1f arrow column, which
	 * together fill the 1f row. The value spans have ids "sex", "birthday" and "location" but no
	 * text of their own, so renaming an id changes what a lookup by that id finds.
	 */
	public static Element generate() throws Exception {
		// The card's borders are 1,1,0,1, so its bottom side is off. Every row, the last one
		// included, draws a 1-wide bottom line in the same colour, and that last line closes the
		// card. The "upbc" and "downbc" values are six-digit hex strings, unlike the 0xFF-prefixed
		// int colours. Row person-2 points at href "SettingDate" with "parameter" 1; school-3
		// uses that href with 2. "select-sex" starts with display none, carries "sex"
		// values 1 and 2, and the root is not scrollable.
		return new Div().append(   // <div>
				
				new Div().append(  // <div id="person" align="5|2" width="1.0f">
						
						new Div().append( // <div align="5|2" width="0.95">
								
				new Div().append( // <div id="person-1" width="1.0" height="50">
				new Div().append( // <div align="4|2" width="0.9" padding="0/0/0/10" height="1.0f">
					new Span().setText("性别").setColor(0xFFAFAFAF).setSize(16)
				).append(
					new Span().setColor(0xFF454545).setSize(16).setMargin(0, 0, 0, 10).setId("sex")
				).setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2)	// </div>
				).append(
						
				new Div().append(  // <div align="5|2" height="1.0" width="0.1">
					new Image().setSrc("res://ic_arrow_right.png").setWidth(10)
				).setHeight(1f).setWidth(0.1f).setAlign(5, 2)	//</div>
				
						).setBorderColor(0xFFEFEFEF).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("person-1").setAttribute("downbc", "DFDFDF") // </div>   
						).append(  // <div id="person-2" border-bottom-width="1" width="1.0" height="50">
								new Div().append(
								
								new Div().append( // <div align="4|2" width="0.9" padding="0/0/0/10" height="1.0f">
										new Span().setText("生日").setColor(0xFFAFAFAF).setSize(16)
									).append(
										new Span().setColor(0xFF454545).setSize(16).setMargin(0, 0, 0, 10).setId("birthday")
										).setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2)	// </div>
									).append(
										new Div().append(  //<div align="5|2" width="0.1" height="1.0">
												new Image().setSrc("res://ic_arrow_right.png")
												.setWidth(10)	
												).setHeight(1f).setWidth(0.1f).setAlign(5, 2)	// </div>
												
								).setBorderColor(0xFFEFEFEF).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1.0f).setAttribute("upbc", "FFFFFF").setAttribute("parameter", "1").setId("person-2").setAttribute("href", "SettingDate").setAttribute("downbc", "DFDFDF") // </div>   
								).append(  // <div id="person-3" border-bottom-width="1" width="1.0" height="50">
								new Div().append(
										
								new Div().append(  // <div align="4|2" width="0.9" padding="0/0/0/10" height="1.0f">
										new Span().setText("所在地").setColor(0xFFAFAFAF).setSize(16)
									).append(
									new Span().setColor(0xFF454545).setSize(16).setMargin(0, 0, 0, 10).setId("location")
									).setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2)  // </div>
								).append(
										new Div().append(  // <div align="5|2" width="0.1" height="1.0">
											new Image().setSrc("res://ic_arrow_right.png").setWidth(10)
											).setHeight(1f).setWidth(0.1f).setAlign(5, 2)  // </div>
										
								).setBorderColor(0xFFEFEFEF).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("person-3").setAttribute("href", "SettingProfileLocation").setAttribute("downbc", "DFDFDF") // </div>   
							  
).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFEFEFEF).setBorderWidth(1,1,0,1).setMargin(20,0,0,0).setWidth(0.95f)  // </div>
).setWidth(1f).setId("person").setAlign(5, 2)  // </div>

).append(
// 以下为选择性别
new Div().append(  // <div id="select-sex" display="none" align="5|2" width="1.0f">
				new Div().append(  // <div align="5|2" width="0.95f">
						new Div().append(  // <div id="sex-1" width="1.0" height="50">
						new Div().append(  // <div align="4|2" padding="0/0/0/10" width="0.9f">
							new Span().setText("女").setColor(0xFF454545).setSize(16)
							).setHeight(1f)
							.setPadding(0,0,0,10)
							.setWidth(0.9f)
							.setAlign(4, 2)  // </div>
						).append( //<div align="5|2" width="0.1f">
								new Div().append(
								new Image().setSrc("res://ic_arrow_right.png").setWidth(10)
								).setHeight(1f).setWidth(0.1f)
							.setAlign(5, 2)  //</div>
						).setBorderColor(0xFFEFEFEF).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setAttribute("sex", "1").setId("sex-1").setAttribute("downbc", "DFDFDF") // </div>
						).append(
							new Div().append(  // <div id="sex-2" width="1.0" height="50">
							new Div().append(     // <div align="4|2" padding="0/0/0/10" width="0.9f">
								new Span().setText("男").setColor(0xFF454545).setSize(16)
								).setHeight(1f)
								.setPadding(0,0,0,10)
								.setWidth(0.9f)
								.setAlign(4, 2)  //</div>
							).append(  // <div align="5|2" width="0.1f">
								new Div().append(
								new Image().setSrc("res://ic_arrow_right.png").setWidth(10)
								).setHeight(1f).setWidth(0.1f)
							.setAlign(5, 2)  // </div>
							).setBorderColor(0xFFEFEFEF).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setAttribute("sex", "2").setId("sex-2").setAttribute("downbc", "DFDFDF")  // </div>
						).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFEFEFEF).setBorderWidth(1,1,0,1).setMargin(20,0,0,0).setWidth(0.95f)  // </div>
				).setWidth(1f).setId("select-sex").setDisplay("none").setAlign(5, 2)  // </div>

				).setBackgroundColor(0xFFFFFFFF).setHeight(1f).setScrollable(false).setWidth(1.0f);  // </div>
	}
}
