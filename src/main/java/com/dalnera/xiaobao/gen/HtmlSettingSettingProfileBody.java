/*
 * Builds the profile screen as three titled sections on a white, scrollable root. Each title is a
 * 35-high div with a 5-wide left border in 0xff74d51d, followed by a 0.95f-wide card of 50-high
 * rows whose value spans are filled through their ids.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlSettingSettingProfileBody {
	public static Element generate() throws Exception {
		// Each card's border is (1, 1, 0, 1), with no bottom edge, and every row inside draws its
		// own 0,0,1,0 divider, so the last row closes the card. The first card's rows "profile-1",
		// "profile-2" and "profile-3" hold the spans "nikename", "school" and "info". They link to
		// "SettingProfileNikename", "SettingSchool" and "SettingPerson"; "profile-2" also sets
		// "parameter" "0". In the "accounts" card, "profile-4" shows "user_id", has no href and
		// keeps an empty 0.1f cell in place of the arrow. The "delete_caozuo" title and the
		// "delete_to" wrapper around the "delete" row both start with display "none" and must be
		// shown separately. Rows here use downbc "DFDFDF", unlike the settings list.
		return new Div().append(new Div().append(
				new Span().setText("基本资料").setSize(14).setColor(0xffafafaf)
		).setBorderColor(0xff74d51d).setBorderWidth(0, 0, 0, 5).setHeight(35).setMargin(20, 0, 0, 10).setPadding(0, 0, 0, 10).setWidth(1f).setAlign(4, 2)
		

		).append(new Div().append(new Div().append(new Div().append(new Div().append(new Span().setText("昵称").setColor(0xffafafaf).setSize(16))
															   .append(new Span().setMargin(0, 0, 0, 10).setSize(16).setColor(0xff454545).setId("nikename"))
								  .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
						.append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))	  
			  .setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("profile-1").setAttribute("href", "SettingProfileNikename").setAttribute("downbc", "DFDFDF")
		).append(new Div().append(
											 new Div().append(new Span().setText("院校").setColor(0xffafafaf).setSize(16))
											 		  .append(new Span().setMargin(0, 0, 0, 10).setColor(0xff454545).setSize(16).setId("school"))
													  .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
											  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))  
									.setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setAttribute("parameter", "0").setId("profile-2").setAttribute("href", "SettingSchool").setAttribute("downbc", "DFDFDF")
		).append(new Div().append(
												new Div().append(new Span().setSize(16).setColor(0xff454545)
																		   .setId("info"))
																		   .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
																		   .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))  
									.setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("profile-3").setAttribute("href", "SettingPerson").setAttribute("downbc", "DFDFDF")
							).setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1, 1, 0, 1).setMargin(20, 0, 0, 0).setWidth(0.95f)
		).setWidth(1f).setAlign(5, 2)
				).append(new Div().append(
						new Span().setText("帐号信息").setSize(14).setColor(0xffafafaf)
						
				).setBorderColor(0xff74d51d).setBorderWidth(0, 0, 0, 5).setHeight(35).setMargin(20, 0, 0, 10).setPadding(0, 0, 0, 10).setWidth(1f).setAlign(4, 2)
		).append(
				new Div().append(new Div().append(
						new Div().append(new Div().append(new Span().setText("帐号").setColor(0xffafafaf).setSize(16))
												 .append(new Span().setMargin(0, 0, 0, 10).setColor(0xff454545).setSize(16).setId("user_id"))
												 .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
								 .append(new Div().setHeight(1f).setWidth(0.1f).setAlign(5, 2))								  
							.setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("profile-4").setAttribute("downbc", "DFDFDF")
						).setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1, 1, 0, 1).setMargin(20, 0, 0, 0).setWidth(0.95f).setId("accounts")
				).setWidth(1f).setAlign(5, 2)
		).append(new Div().append(new Span().setText("操作").setSize(14).setColor(0xffafafaf)
				).setBorderColor(0xff74d51d).setBorderWidth(0, 0, 0, 5).setHeight(35).setMargin(20, 0, 0, 10).
				setPadding(0, 0, 0, 10).setWidth(1f).setDisplay("none").setId("delete_caozuo").setAlign(4, 2)).append(
						new Div().append(new Div().append(
								new Div().append(new Div().append(new Span().setText("删除好友").setColor(0xff454545).setSize(16))
										                                       .setHeight(1f).setPadding(0, 0, 0, 10).setWidth(0.9f).setAlign(4, 2))
										  .append(new Div().append(new Image().setSrc("res://ic_arrow_right.png").setWidth(10)).setHeight(1f).setWidth(0.1f).setAlign(5, 2))  
							.setBorderColor(0xffefefef).setBorderWidth(0, 0, 1, 0).setHeight(50).setWidth(1f).setAttribute("upbc", "FFFFFF").setId("delete").setAttribute("downbc", "DFDFDF")
						).setBackgroundColor(0xffffffff).setBorderColor(0xffefefef).setBorderWidth(1, 1, 0, 1).setMargin(20, 0, 0, 0).setWidth(0.95f)
				).setMargin(0, 0, 20, 0).setDisplay("none").setWidth(1f).setId("delete_to").setAlign(5, 2)
					   ).setBackgroundColor(0xffffffff).setHeight(1f).setScrollable(true).setAlign(5, 2);
	}
}
