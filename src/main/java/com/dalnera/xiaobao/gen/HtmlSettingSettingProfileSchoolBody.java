package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * School card with three rows, 院校, 专业 and 入学时间, each with its own href.
 */
public class HtmlSettingSettingProfileSchoolBody {
	/**
	 * This uses the same row layout as the person card: a 0.9f label area and a 0.1f arrow column
	 * fill the 1f row. The empty value spans carry the ids "school", "major" and "entrance".
	 */
	public static Element generate() throws Exception {
    	// school-3 points at the same "SettingDate" href as the birthday row, and only its
    	// "parameter" value (2 here, 1 there) tells the two apart. The card's bottom border is 0,
    	// so the last row's 1-wide bottom line closes the box.
    	return new Div().append(  // <div background-color="FFFFFFFF" width="1.0f" height="1.0f">
    			new Div().append(  // <div align="5|2" width="1.0f">
					new Div().append(   // <div align="5|2" width="0.95">
					new Div().append(  // <div id="school-1" width="1.0" height="50">
					new Div().append( //<div width="0.9" height="1.0" padding="0/0/0/10" align="4|2">
						new Span().setText("院校").setColor(0xFFAFAFAF).setSize(16)
					).append(
						new Span().setColor(0xFF454545).setSize(16).setMargin(0, 0, 0, 10).setId("school")
					).setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2)   // </div>
					).append(  // <div width="0.1" height="1.0" align="5|2">
					new Div().append(
						new Image().setSrc("res://ic_arrow_right.png").setWidth(10)
					).setHeight(1f).setWidth(0.1f).setAlign(5, 2)  //</div>
					).setBorderColor(0xFFEFEFEF).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("school-1").setAttribute("href","SettingSchoolEdit").setAttribute("downbc", "DFDFDF")   // </div>
					// 专业
					).append(  // <div id="school-2" width="1.0" height="50">
					new Div().append( //<div width="0.9" height="1.0" padding="0/0/0/10" align="4|2">
					new Div().append(
						new Span().setText("专业").setColor(0xFFAFAFAF).setSize(16)
					).append(
							new Span().setColor(0xFF454545).setSize(16).setMargin(0, 0, 0, 10).setId("major")
							).setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2)   // </div>
					).append(  // <div width="0.1" height="1.0" align="5|2">
					new Div().append(
						new Image().setSrc("res://ic_arrow_right.png").setWidth(10)
					).setHeight(1f).setWidth(0.1f).setAlign(5, 2)  //</div>
					).setBorderColor(0xFFEFEFEF).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("school-2").setAttribute("href","SettingMajorEdit").setAttribute("downbc", "DFDFDF")   // </div>
					).append(  // <div id="school-3" width="1.0" height="50">
							new Div().append( //<div width="0.9" height="1.0" padding="0/0/0/10" align="4|2">
							new Div().append(
									new Span().setText("入学时间").setColor(0xFFAFAFAF).setSize(16)
									).append(
											new Span().setColor(0xFF454545).setSize(16).setMargin(0, 0, 0, 10).setId("entrance")
										).setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2)   // </div>
									).append(  // <div width="0.1" height="1.0" align="5|2">
										new Div().append(
												new Image().setSrc("res://ic_arrow_right.png").setWidth(10)
									).setHeight(1f).setWidth(0.1f).setAlign(5, 2)  //</div>
									).setBorderColor(0xFFEFEFEF).setBorderWidth(0,0,1,0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setAttribute("parameter", "2").setId("school-3").setAttribute("href","SettingDate").setAttribute("downbc", "DFDFDF")   // </div>
			).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFEFEFEF).setBorderWidth(1,1,0,1).setMargin(20, 0, 0, 0).setWidth(0.95f)  // </div>
					).setWidth(1f).setAlign(5, 2)  //</div>
			).setBackgroundColor(0xFFFFFFFF).setHeight(1f).setWidth(1f);  // </div>
			
    }
}
