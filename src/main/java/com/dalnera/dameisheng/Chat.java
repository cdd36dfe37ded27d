/*
 * Shows one conversation between the logged-in student and the user whose id arrives as page
 * parameter did, and keeps it up to date. onLoad wires the input, menu, clear and send controls
 * and sends the first get_chat request. A pull past the top fetches the next page of older
 * messages. Every server reply, and the recurring Interval_get_chat timer, comes back through
 * complete by mission name, which draws own messages with send_right and the other side's with
 * send_left. currpage, countpage and isscroll decide where history lands, and max_chat_id marks
 * the newest message shown so polling fetches only later ones.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlChatBody;
import com.dalnera.xiaobao.gen.HtmlChatNavigator;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat extends Page {
	/**
	 * Id of the other party, read from the did parameter in onLoad and appended to every request
	 * URL.
	 */
	public int to_id = 0;
	BindEvent bind = null;
	Student student = null;

	/**
	 * Last history page requested; starts at 1 and rises by one on each top overscroll until it
	 * equals countpage.
	 */
	public int currpage = 1;
	/**
	 * Total number of history pages, overwritten from data.page on every get_chat reply.
	 */
	public int countpage = 1;
	/**
	 * Once the first overscroll sets it, it stays true, so every later get_chat reply goes into a
	 * new list-<currpage> div above older content instead of into list.
	 */
	public boolean isscroll = false;

	@Override
	protected Element createBody() throws Exception {
		return HtmlChatBody.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return HtmlChatNavigator.generate();
	}

	/**
	 * Highest chat id already on screen. get_chat sets it from data.max, push_chat advances it,
	 * and each poll sends it as max_id.
	 */
	public int max_chat_id = 0;

	@Override
	protected void onLoad() {
		// Any exception in this setup is caught and ignored, so the steps after the failing one
		// never run.
		try {
			// Focusing the text box raises the soft keyboard; blur does nothing.
			Element.getById("chat-text").onFocus(new FocusEvent() {

				@Override
				public void focus(Page page, Element el) {
					page.showSoftInput();
				}

				@Override
				public void blur(Page page, Element el) {
				}
			});
			student = new Student();
			bind = new BindEvent();
			bind.showLoading();
			// to_id must be read before the attributes and request URLs below, which all embed it.
			to_id = getInt("did");
			bind.BindBack();
			// The menu button gets to_id as its parameter and SettingProfile as its href, both set
			// before the div is passed to bind.BindDiv.
			Div right = (Div) Element.getById("main-right");
			right.append(new Image().setSrc("res://abc_ic_menu_moreoverflow_normal_holo_light.png").setWidth(30));
			right.setAttribute("parameter", Integer.toString(to_id));
			right.setAttribute("href", "SettingProfile");
			bind.BindDiv("main-right");

			Div ta_home = (Div) Element.getById("chat-ta-home");
			ta_home.setAttribute("parameter", Integer.toString(to_id));
			bind.BindDiv("chat-ta-home");

			// Sets up the clear and send handlers, then requests the history with no page
			// argument.
			ClearHistory();

			ChatSend();
			new JsonRequestor("get_chat",
					"http://chat.example/index.php" + "?module=dms&act=chat&m=getchat" + "&from_id=" + student.getUserId() + "&to_id=" + to_id).go();

			Div chatbody = ((Div) Element.getById("chat-body"));
			// Pulling past the top loads older history. Example: with countpage 3, the first two
			// pulls request pages 2 and 3, and a third pull only shows the no-more tip.
			chatbody.onTopOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page page, Element element) {
					if (currpage == countpage) {
						tip("没有更多了...");
					} else {
						bind.showLoading();
						// The flag and page number change before the request, so complete puts the
						// reply in a new block named after this page.
						isscroll = true;
						currpage++;
						bind.showLoading();
						new JsonRequestor("get_chat", "http://chat.example/index.php" + "?module=dms&act=chat&m=getchat" + "&from_id=" + student.getUserId() + "&to_id=" + to_id
								+ "&page=" + currpage).go();
					}
				}
			});
			/* 间隔时间拉取信息 */
			new Timeout("Interval_get_chat", 3000).go();
		} catch (Exception e) {
		}
	}

	@Override
	public void resume() {
		super.resume();
	}

	/* 清除聊天记录 */
	public void ClearHistory() {
		// Shades the clear button while pressed and restores white on move or cancel; releasing it
		// opens a two-option confirmation.
		try {
			bind.BindDiv("chat-clear-history");
			Element.getById("chat-clear-history").onTouch(new TouchEvent() {
				public void down(Page page, Element element) {
					Div div = (Div) element;
					div.setBackgroundColor(Attribute.color(0xCCCCCC));
				}

				public void move(Page page, Element element) {
					cancel(page, element);
				}

				public void up(Page page, Element element) {
					cancel(page, element);
					Hint hint = new Hint();
					String options[] = { "确定", "取消" };
					hint.hintlist("确定清除聊天记录？", options);
					// Rows are looked up as row-0 and row-1, matching each entry's index in
					// options, so only index 0, the first option, clears.
					for (int i = 0; i < options.length; i++) {
						Element.getById("row-" + i).onTouch(new TouchEvent() {
							@Override
							public void down(Page page, Element element) {
								Div div = (Div) element;
								new BindEvent().DivSetBC(div, "down");
							}

							@Override
							public void up(Page page, Element element) {
								Div div = (Div) element;
								new BindEvent().DivSetBC(div, "up");
								// Confirming asks the server to clear the messages and swaps the
								// list div for an empty one with the same id, so later rows still
								// find list. Either choice then closes the hint.
								if (div.getAttribute("index").equals("0")) {
									new JsonRequestor("get_chat", "http://chat.example/index.php" + "?module=dms&act=chat&m=clearmsg" + "&from_id=" + student.getUserId()
											+ "&to_id=" + to_id).go();

									Div chatcontent = (Div) Element.getById("chat-content");
									chatcontent.removeChild((Div) Element.getById("list"));
									chatcontent.append(new Div().setId("list"));
								}
								hint.hide();
							}

							@Override
							public void move(Page page, Element element) {
							}

							@Override
							public void cancel(Page page, Element element) {
								Div div = (Div) element;
								new BindEvent().DivSetBC(div, "up");
							}
						});
					}
				}

				// Resets both the inline color and the background-color attribute so the button
				// looks unpressed.
				public void cancel(Page page, Element element) {
					Div div = (Div) element;
					div.setBackgroundColor(Attribute.color(0xFFFFFF));
					div.setAttribute("background-color", "");
				}
			});
		} catch (Exception e) {
		}
	}

	/** 聊天发送内容时 */
	public void ChatSend() {
		// Swaps the send icon to its pressed image on down and back on up, then sends what is in
		// the input.
		Element.getById("chat-send").onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element element) {
				Image img = (Image) element;
				img.setSrc("res://qvip_emoji_recommend_detail_pressed.9.png");
			}

			@Override
			public void move(Page page, Element element) {

			}

			@Override
			public void up(Page page, Element element) {
				Image img = (Image) element;
				img.setSrc("res://qvip_emoji_recommend_detail_normal.9.png");

				/* 获取发送内容,然后进行发送 */
				Input textarea = (Input) Element.getById("chat-text");
				String ChatText = textarea.getValue();
				// The text is URL-encoded as UTF-8 so spaces and non-ASCII characters survive the
				// query string. The reply arrives as get_send and is drawn on the right. The box
				// is cleared even when building the request throws.
				try {
					new JsonRequestor("get_send", "http://chat.example/index.php" + "?module=dms&act=chat&m=send" + "&from_id=" + student.getUserId() + "&to_id=" + to_id
							+ "&content=" + URLEncoder.encode(ChatText, "UTF-8")).go();
				} catch (Exception e) {
					log(e);
				}
				textarea.setText("");
			}

			@Override
			public void cancel(Page page, Element element) {

			}
		});
	}

	/* 发送的内容放在右边 */
	protected void send_right(String message, String listId) throws Exception {
		// Wraps the one message object in a one-element list so UIFactory.build can fill template
		// placeholders such as {$headpic} from it.
		JSONObject json = new JSONObject("{list:[" + message + "]}");
		JSONArray send = json.getJSONArray("list");
		// Content arrives URL-encoded. It is decoded, its angle brackets are escaped with restr,
		// and the escaped text is written back into the object.
		String content = URLDecoder.decode(send.getJSONObject(0).getString("content"), "UTF-8");
		content = restr(content);
		send.getJSONObject(0).put("content", content);
		String width = "";
		// Messages longer than 8 characters get a full-width span; shorter ones keep a
		// WRAP_CONTENT bubble. Example: hello (5 characters) wraps, while a 12-character line
		// fills the bubble column.
		if (content.length() > 8) {
			width = "";
		} else {
			width = "width='WRAP_CONTENT'";
		}
		// Own messages put the bubble and tail on the right of an 85% column and the avatar in the
		// right 15%. The escaped content is concatenated straight into the markup.
		UIFactory.build("<div width='100%' row-align='top'><div width='85%'><div width='15%'></div><div width='85%' margin='5 15 0 0' halign='right'>"
				+ "<div radius='5' background-color='#ACEF02' " + width + "><span background-color='#ACEF02'  radius='5' size='16' color='#FFFFFF' padding='5 8' "
				+ (content.length() > 8 ? "width='100%'" : "") + ">" + content + "</span></div></div><div width='10' height='10' top='20' right='7'>"
				+ "<img src='res://talk2.png' width='10' height='10'/></div></div><div width='15%' halign='center' margin='5 0 0 0'>"
				+ "<img src='{$headpic}' width='80%' radius='5'/></div></div>", send, Element.getById(listId));
	}

	/* 收到的内容放在左边 */
	protected void send_left(String message, String listId) throws Exception {
		// Same decoding, escaping and width rule as send_right.
		JSONObject json = new JSONObject("{list:[" + message + "]}");
		JSONArray send = json.getJSONArray("list");
		String content = URLDecoder.decode(send.getJSONObject(0).getString("content"), "UTF-8");
		content = restr(content);
		send.getJSONObject(0).put("content", content);
		String width = "";
		if (content.length() > 8) {
			width = "";
		} else {
			width = "width='WRAP_CONTENT'";
		}
		// Mirror layout: the avatar sits in the left 15%, with the tail image and bubble to its
		// right. Here the content enters through the {$content} placeholder.
		UIFactory
				.build("<div width='100%'  margin='5 0 0 0' row-align='top'><div width='15%' halign='center' row-align='top' margin='5 0 0 0'>"
						+ "<img src='{$headpic}' width='80%' radius='5'/></div>"
						+ "<div width='85%'><div width='10' height='10' top='20' left='6'><img src='res://talk1.png' width='10' height='10'/></div>"
						+ "<div width='85%' margin='5 0 0 15'>"
						+ "<div radius='5' background-color='#ACEF02' align='left middle' "
						+ width
						+ ">"
						+ "<span background-color='#ACEF02'  radius='5' size='16' color='#FFFFFF' padding='5 8' "
						+ (content.length() > 8 ? "width='100%'" : "") + ">{$content}</span></div></div><div width='15%'></div></div></div>", send, Element.getById(listId));
	}

	/** 对<>进行替换 */
	public static String restr(String text) {
		// Turns < and > into numeric character references so they are not read as tags when the
		// markup is built; for example a<b becomes a&#060;b.
		text = text.replace("<", "&#060;");
		text = text.replace(">", "&#062;");
		return text;
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_chat".equals(mission)) {
			bind.hideLoading();
			String list = "list";
			// Older pages are inserted at position 0 of chat-content so they appear above what is
			// already shown.
			if (isscroll) {
				Div chatcontent = (Div) Element.getById("chat-content");
				chatcontent.appendAt(0, new Div().setId("list-" + currpage));
				list = "list-" + currpage;
			}
			JSONObject json = (JSONObject) data;
			// max, page and message come from the reply envelope; page arrives as a string and is
			// parsed.
			max_chat_id = json.getJSONObject("data").getInt("max");
			bind.SpanText(((Span) Element.getById("main-title")), ((JSONObject) data).getString("message"));
			countpage = Integer.parseInt(json.getJSONObject("data").getString("page"));
			bind.SpanText(((Span) Element.getById("main-title")), ((JSONObject) data).getString("message"));
			JSONArray chat = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
			Div listDiv = (Div) Element.getById(list);
			for (int i = 0; i < chat.length(); i++) {
				// Entries with show_time become a centered time label. Others are rebuilt from
				// content, headpic and chat_id and routed by who: 0 goes right, 1 goes left, and
				// any other value is skipped.
				JSONObject info = chat.getJSONObject(i);
				/* 判断list是否包含键 show_time ,如果包含，单独处理 */
				if (info.has("show_time")) {
					listDiv.append(new Div().setHalign(20).setAlign(5, 2).append(new Span().setSize(16).setText(info.getString("show_time"))));
				} else {
					String message = new JSONObject().put("content", info.getString("content")).put("headpic", info.getString("headpic"))
							.put("chat_id", info.getString("chat_id")).toString();
					if (info.getInt("who") == 0) {
						/* 如果是0则，相当于我自己发的内容，放到右边 */
						send_right(message, list);
					} else if (info.getInt("who") == 1) {
						/* 如果是1，说明是别人发来的，放到左边 */
						send_left(message, list);
					}
				}
			}
		} else if ("get_send".equals(mission)) {
			JSONObject json = (JSONObject) data;
			// The server echoes the sent message under data.send, which is drawn on the right in
			// the main list.
			JSONObject send = json.getJSONObject("data").getJSONObject("send");
			String message = new JSONObject().put("content", send.getString("content")).put("headpic", send.getString("headpic")).toString();
			send_right(message, "list");
		} else if ("Interval_get_chat".equals(mission)) {
			// The timer is re-armed before the request, so the cycle keeps going even when
			// building the request throws.
			new Timeout("Interval_get_chat", 3000).go();
			/* 向服务器拉取 max_id 之后的新消息 */
			new JsonRequestor("push_chat", "http://chat.example/index.php" + "?module=dms&act=chat&m=interval_get_chat" + "&from_id=" + student.getUserId() + "&to_id="
					+ to_id + "&max_id=" + max_chat_id).go();
		} else if ("push_chat".equals(mission)) {
			// Polled messages are all drawn on the left. max_chat_id takes each entry's chat_id in
			// turn and ends at the last one; for example, entries 41, 42 and 43 leave 43 for the
			// next poll.
			JSONArray chat = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
			String message = "";
			for (int i = 0; i < chat.length(); i++) {
				JSONObject info = chat.getJSONObject(i);
				max_chat_id = info.getInt("chat_id"); // 下次只拉这条之后的
				message = new JSONObject().put("content", info.getString("content")).put("headpic", info.getString("headpic")).toString();
				send_left(message, "list");
			}
		}
	}
	/**
	 * Only a failed get_chat hides the loading indicator here.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		if ("get_chat".equals(mission))
			bind.hideLoading();
	}
}
