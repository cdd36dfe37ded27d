/*
 * Builds the find-friend page as one tree of UI elements: a title, a search input, a row for the
 * user's own ID, then three sections that start hidden with display "none": a not-found message, a
 * user card with avatar, nickname and add-friend link, and a loading animation. Each call to
 * generate builds a new tree and shares no state. Only the root div, id "body", is returned, so
 * callers reach inner nodes through the ids set on them, such as findtext, my-id, friend_empty,
 * friend_info, friend_add and friend_loading.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

/**
 * Has no fields; its one static method holds all of its behaviour.
 */
public class HtmlContactsFindFriendBody {

	/**
	 * Declares throws Exception, so any caller must catch or declare a checked exception.
	 */
	public static Element generate() throws Exception {
		// Children are appended in display order: title, search box, ID row, then the hidden
		// message, card and loader. The my-id and nikename spans are given no text here, and the
		// search input's "用户名ID" is only its default text.
		return new Div()
				//-----标题（查找朋友）-----
				.append(new Div()
						.append(new Span().setText("查找朋友").setColor(-12237499).setSize(18))
						.setHeight(40)
						.setMargin(20, 0, 5, 0)
						.setWidth(1.0f)
						.setAlign(5, 2)
				)
				//-----查找框-----
				.append(new Div()
						.append(new Div()
							.append(new Input().setDefaultText("用户名ID").setHeight(40).setTextSize(16).setType("text").setWidth(1.0f).setId("findtext"))
							.setBorderColor(-3158065)
							.setBorderWidth(1)
							.setHeight(40)
							.setWidth(0.7f)
						)
						.setHeight(40)
						.setWidth(1.0f)
						.setAlign(5, 2)
				)
				//-----我的ID-----
				.append(new Div()
						.append(new Span().setText("我的ID").setColor(-5263441).setSize(16).setPadding(0, 10, 0, 0))
						.append(new Span().setColor(-16741889).setSize(16).setId("my-id"))
						.setHeight(40)
						.setMargin(5)
						.setWidth(1.0f)
						.setId("friend_myid")
						.setAlign(5, 2)
				)
				//-----用户不存在-----
				.append(new Div()
						.append(new Span().setText("此用户名或ID不存在或拒绝加好友").setColor(-5263441).setSize(16))
						.setHeight(40)
						.setMargin(5)
						.setWidth(1.0f)
						.setId("friend_empty")
						.setDisplay("none")
						.setAlign(5, 2)
				)
				//-----用户信息-----
				.append(new Div()
						.append(new Div()
						.append(new Image().setHeight(100).setSrc("ic_launcher.png").setWidth(100).setId("headpic"))
						.setMargin(5)
						.setWidth(1.0f)
						.setAlign(5, 2)
						)
						.append(new Div()
						.append(new Span().setSize(18).setId("nikename"))
						.setMargin(5)
						.setWidth(1.0f)
						.setAlign(5, 2)
						)
						.append(new Div()
						.append(new Span().setText("加为好友").setColor(-16741889).setSize(18).setId("addfriend"))
						.setMargin(5)
						.setWidth(1.0f)
						.setAttribute("uid", "")
						.setId("friend_add")
						.setAlign(5, 2)
						)
						.setMargin(20, 0, 0, 0)
						.setWidth(1.0f)
						.setId("friend_info")
						.setDisplay("none")
				)
				//-----等待框-----
				.append(new Div()
					.append(new Gif().setWidth(60))
					.setMargin(20)
					.setWidth(1.0f)
					.setId("friend_loading")
					.setDisplay("none")
					.setAlign(5, 2)
				)
				.setBackgroundColor(-1)
				.setScrollable(true)
				.setId("body");
	}

}
