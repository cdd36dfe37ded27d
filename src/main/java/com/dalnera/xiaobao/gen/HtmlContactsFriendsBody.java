/*
 * Builds the friends page of the contacts screen: a row of two tabs, 好友申请 (friend requests) and
 * 好友推荐 (friend recommendations), that starts hidden, then a list container with id "newfriends"
 * that is created with no children. Both sit under a scrollable root div with id "chat-body",
 * which generate returns as a new tree on each call.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlContactsFriendsBody {
	public static Element generate() throws Exception {
		// The tab bar is 0.9 wide and each tab takes half of it. fd-1 differs from fd-2 in
		// background colour and in its per-side border width.
		return new Div()
				.append(new Div()
				//-------------------------friend_top-----------------------------
					.append(new Div()
						.append(new Div()
								.append(new Span().setText("好友申请").setColor(-12237499).setSize(16))
								.setBackgroundColor(-1052689)
								.setBorderColor(-3158065)
								.setBorderWidth(0,1,0,0)
								.setHeight(1.0f)
								.setWidth(0.5f)
								.setId("fd-1")
								.setAlign(5, 2)
								)
						.append(new Div()
								.append(new Span().setText("好友推荐").setColor(-12237499).setSize(16))
								.setBackgroundColor(-1)
								.setHeight(1.0f)
								.setWidth(0.5f)
								.setId("fd-2")
								.setAlign(5, 2)
								)
						.setBorderColor(-3158065)
						.setBorderWidth(1)
						.setHeight(1.0f)
						.setWidth(0.9f)
					)
					.setHeight(30)
					.setMargin(5, 0, 10, 0)
					.setWidth(1.0f)
					.setDisplay("none")
					.setAlign(5, 2)
				)
				//-----------------------联系人列表（动态）-----------------------
				.append(new Div()
						.setBackgroundColor(-1)
						.setWidth(1.0f)
						.setId("newfriends")
					)
				.setBackgroundColor(-1052689)
				.setHeight(1.0f)
				.setScrollable(true)
				.setId("chat-body");
	}

}
