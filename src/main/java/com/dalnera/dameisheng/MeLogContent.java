/*
 * Shows one log entry, chosen by the "did" page parameter, together with its comments and likes,
 * and lets a signed-in user like, comment on, forward or delete it. onLoad wires the touch
 * handlers and starts three JsonRequestor missions (load_log, get_leaveword, get_zan). complete()
 * then fills the page for each of these, picking the branch by mission name. The like, comment and
 * forward actions send a further request and then either redirect to reload a page or change the
 * view. Deleting a comment removes its row directly. The fields student and bind are created in
 * onLoad and used by every later callback, so onLoad must run before any of them.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeLogContentBody;
import com.dalnera.xiaobao.gen.HtmlMeMeLogContentNavigator;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeLogContent extends Page {

	Student student = null;
	BindEvent bind = null;
	public int user_id = 0;
	public String subject = "";
	public String content = "";

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeLogContentBody.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return HtmlMeMeLogContentNavigator.generate();
	}

	@Override
	protected void onLoad() {
		// An exception anywhere in this block ends the rest of the setup and is discarded.
		try {

			student = new Student();

			// Holds the log id until load_log arrives, when it is overwritten with the author's
			// user id.
			user_id = getInt("did");

			bind = new BindEvent();
			this.bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "日志");
			((Div) Element.getById("log_del")).setAttribute("del", Integer.toString(getInt("did")));
			del("log_del");
			// The log id is captured by the send handler, so every comment posted from this page
			// targets this log.
			logsend(getInt("did"));

			// hideLoading is called only in the load_log branch of complete() and in error(), so
			// the indicator stays up until the log itself loads or a request fails.
			bind.showLoading();
			new JsonRequestor("load_log", "http://api.artshop.example/index.php?module=dms&act=space&m=logs&&log_id=" + getInt("did")).go();
			new JsonRequestor("get_leaveword", "http://api.artshop.example/index.php?module=dms&act=space&m=comments&kind=5&toid=" + getInt("did")).go();

			// Only navigator-1 and navigator-2 get an objid, because navigator() reads it.
			// navigator-3 is bound later as the share button, once the subject is known.
			for (int i = 1; i <= 2; i++) {
				((Div) Element.getById("navigator-" + i)).setAttribute("objid", Integer.toString(getInt("did")));
			}

			// Each bound navigator decides its action from its own "type" attribute when it is
			// tapped.
			for (int i = 1; i <= 2; i++) {

				navigator("navigator-" + i);

			}

			new JsonRequestor("get_zan", "http://api.artshop.example/index.php?module=dms&act=space&m=zan&kind=2&get=" + getInt("did")).go();

			// Tapping the log body collapses the comment box back to the menu that navigator()
			// hid.
			logmain();

			// Focusing the comment textarea raises the soft keyboard. Blur is left empty.
			Element.getById("send-text").onFocus(new FocusEvent() {

				@Override
				public void focus(Page page, Element el) {
					page.showSoftInput();
				}

				@Override
				public void blur(Page page, Element el) {
				}
			});

		} catch (Exception e) {
		}
	}

	// 完成一项任务
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_log".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			JSONObject log = json.getJSONObject("data");
			// The delete button is revealed only when the signed-in user wrote the log.
			if (student.getUserId() == log.getInt("user_id")) {
				((Div) Element.getById("log_del")).setDisplay("shown");
			}
			user_id = log.getInt("user_id");
			// Subject and content arrive URL-encoded and are decoded as UTF-8, so "a%20b" and
			// "a+b" both become "a b". The decoded values feed both the share binding and the
			// visible text.
			subject = URLDecoder.decode(log.getString("subject"), "UTF-8");
			content = URLDecoder.decode(log.getString("content"), "UTF-8");
			bind.BindShare("navigator-3", subject, content, "http://api.artshop.example/index.php?module=dms&act=mine&m=blog&id=" + getInt("did"), "http://api.artshop.example/external/modules/dms/templates/img/dameisheng.png");
			((Span) Element.getById("log_title")).setText(subject);
			((Span) Element.getById("log_author")).setText(log.getString("nikename"));
			((Image) Element.getById("log_author_head")).setSrc(log.getString("headpic"));
			((Span) Element.getById("log_addtime")).setText(log.getString("addtime"));
			((Span) Element.getById("log_content")).setText(content);
			// An image is appended only when the "image" field is non-empty. A missing field makes
			// getString throw.
			if (!"".equals(log.getString("image"))) {
				((Div) Element.getById("log_image")).append(new Image().setSrc(log.getString("image")).setWidth(1f));
			}
		} else if ("get_leaveword".equals(mission)) {
			JSONObject json = (JSONObject) data;
			JSONObject info = json.getJSONObject("data");
			JSONArray words = info.getJSONArray("list");
			// UIFactory renders one row per comment into "comments". The loop below then looks up
			// each row's elements by ids that end in that entry's le_id.
			UIFactory.build(Schema.parse("assets://me/me.leaveword.body.foreach.html"), words, Element.getById("comments"));
			for (int i = 0; i < words.length(); i++) {
				JSONObject word = words.getJSONObject(i);
				String content = URLDecoder.decode(word.getString("content"), "UTF-8");
				((Span) Element.getById("content-" + word.getInt("le_id"))).setText(content);
				((Image) Element.getById("headpic-img-" + word.getInt("le_id"))).setSrc(word.getString("headpic"));
				((Div) Element.getById("del_" + word.getInt("le_id"))).setAttribute("del", Integer.toString(word.getInt("le_id")));
				// Each comment's delete button carries its le_id. When deletion is confirmed,
				// del() removes the element "del_row_<le_id>".
				del("del_" + word.getInt("le_id"));
			}
		} else if ("get_zan".equals(mission)) {
			JSONObject json = (JSONObject) data;
			JSONObject info = json.getJSONObject("data");
			JSONArray zans = info.getJSONArray("list");
			// At most 10 names are listed. With 13 likes, 10 names are joined by "、" and followed
			// by "等13觉得赞". With 3 likes, the 3 names appear with no suffix.
			int count = zans.length();
			if (count > 0) {
				((Div) Element.getById("zan")).setDisplay("shown");
				Div zanlist = (Div) Element.getById("zanlist");
				if (count > 10) {
					count = 10;
				}
				for (int i = 0; i < count; i++) {
					JSONObject zan = zans.getJSONObject(i);
					// The last shown name gets no separator, and the overflow text is added only
					// when more than 10 likes exist.
					if (i == count - 1) {
						zanlist.append(new Span().setSize(14).setHeight(22).setColor(Attribute.color(0x57698D)).setText(zan.getString("nikename")));
						if (zans.length() > 10) {
							Span more = new Span();
							more.setText("等" + zans.length() + "觉得赞").setSize(14).setHeight(22);
							zanlist.append(more);
						}
					} else {
						zanlist.append(new Span().setSize(14).setHeight(22).setColor(Attribute.color(0x57698D)).setText(zan.getString("nikename")));
						zanlist.append(new Span().setText("、").setSize(14).setHeight(22));
					}
				}
			}
		} else if ("set_zan".equals(mission)) {

		}
	}

	/* 删除事件 */
	public void del(String name) {
		Element.getById(name).onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {

			}

			@Override
			public void up(Page page, Element el) {
				// A tap opens a confirm list. Each choice is matched later by the row's own
				// "index" attribute, not by the loop counter, and "0" is 确定.
				final Hint hint = new Hint();
				/* set content */
				String[] nodes = { "确定", "取消" };
				hint.hintlist("确认删除？", nodes);
				/* set callback */
				for (int i = 0; i < nodes.length; i++) {
					Element.getById("row-" + i).onTouch(new TouchEvent() {

						@Override
						public void up(Page page, Element el) {
							Div div = (Div) el;
							BindEvent bind = new BindEvent();
							bind.DivSetBC(div, "up");
							if (div.getAttribute("index").equals("0")) {
								Div fdiv = (Div) Element.getById(name);
								// If the button's "table" attribute is "log", the whole log is
								// deleted and "did" is handed back as the page result. Otherwise a
								// single comment is deleted and its row is removed at once,
								// without waiting for the response.
								if (fdiv.getAttribute("table").equals("log")) {
									new JsonRequestor("load_del", "http://api.artshop.example/index.php?module=dms&act=space&m=logs&getid=" + student.getUserId() + "&del=" + fdiv.getAttribute("del")).go();
									setResult(Page.parameter("did", student.getUserId()));
								} else {
									new JsonRequestor("load_del", "http://api.artshop.example/index.php?module=dms&act=space&m=comments&del=" + fdiv.getAttribute("del")).go();
									Div list = (Div) Element.getById("comments");
									Div row = (Div) Element.getById("del_row_" + fdiv.getAttribute("del"));
									list.removeChild(row);
								}
							}
							// The hint closes after either choice, including 取消.
							hint.hide();// 隐藏提示框
						}

						@Override
						public void move(Page page, Element el) {
						}

						@Override
						public void cancel(Page page, Element el) {
							Div div = (Div) el;
							BindEvent bind = new BindEvent();
							bind.DivSetBC(div, "up");
						}

						// down and cancel only toggle the row's pressed background through
						// DivSetBC.
						@Override
						public void down(Page page, Element el) {
							Div div = (Div) el;
							BindEvent bind = new BindEvent();
							bind.DivSetBC(div, "down");
						}
					});
				}
			}

			@Override
			public void move(Page page, Element el) {
			}

			@Override
			public void cancel(Page page, Element el) {
			}
		});
	}

	/* 菜单导航 */
	public void navigator(String name) {
		Element.getById(name).onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {

			}

			@Override
			public void up(Page page, Element el) {
				// A user id of 0 or less means nobody is signed in, and every action is replaced
				// by a sign-in tip.
				if (student.getUserId() > 0) {
					Div div = (Div) el;
					String id = div.getAttribute("objid");
					if (div.getAttribute("type").equals("zan")) {
						// After sending the like, the page redirects to itself with the same id,
						// so the new like count comes from a fresh get_zan.
						new JsonRequestor("set_zan", "http://api.artshop.example/index.php?module=dms&act=space&m=zan&toid=" + id + "&kind=5&getid=" + student.getUserId()).go();// 设置赞
						PageManager.getInstance().redirect(MeLogContent.class, parameter("did", Integer.parseInt(id)), true);
					} else if (div.getAttribute("type").equals("comments")) {
						((Div) Element.getById("menu")).setDisplay("none");
						((Div) Element.getById("text")).setDisplay("shown");
					} else if (div.getAttribute("type").equals("forwarding")) {
						// Forwarding asks for confirmation first. The confirm callback rereads
						// objid, sends a from_id request, and opens MeLog for the current user.
						confirm("", "转发到我的主页？", new ConfirmHandler() {

							@Override
							public void confirm() {
								String id = ((Div) el).getAttribute("objid");
								new JsonRequestor("load_del", "http://api.artshop.example/index.php?module=dms&act=space&m=logs&getid=" + student.getUserId() + "&from_id=" + id).go();
								PageManager.getInstance().redirect(MeLog.class, parameter("did", student.getUserId()), true);
							}

							@Override
							public void cancel() {

							}

						});
					}
				} else {
					tip("请先登录或注册");
				}
			}

			@Override
			public void move(Page page, Element el) {
			}

			@Override
			public void cancel(Page page, Element el) {
			}
		});
	}

	protected void logsend(final int id) {
		Element.getById("log-send").onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {
			}

			@Override
			public void up(Page page, Element el) {
				// Posting requires a signed-in user. The text is URL-encoded, so "a b" is sent as
				// "a+b".
				if (student.getUserId() > 0) {
					String content = ((Textarea) Element.getById("send-text")).getText();
					try {
						new JsonRequestor("load_del", "http://api.artshop.example/index.php?module=dms&act=space&m=comments&kind=5&getid=" + student.getUserId() + "&toid=" + id + "&content=" + URLEncoder.encode(content, "UTF-8")).go();
						// Redirecting to this page with the same id reloads the comment list so
						// the new comment shows.
						PageManager.getInstance().redirect(MeLogContent.class, parameter("did", id), true);
					} catch (Exception e) {
						// An encoding or request failure is logged, and no redirect happens.
						log(e);
					}
				} else {
					tip("请先登录或注册");
				}
			}

			@Override
			public void move(Page page, Element el) {
			}

			@Override
			public void cancel(Page page, Element el) {
			}
		});
	}

	protected void logmain() {
		Element.getById("log_main").onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {
				// Every touch phase delegates to cancel(), so any contact with the log body
				// restores the menu.
				this.cancel(page, el);

			}

			@Override
			public void up(Page page, Element el) {
				this.cancel(page, el);
			}

			@Override
			public void move(Page page, Element el) {
				this.cancel(page, el);
			}

			@Override
			public void cancel(Page page, Element el) {
				((Div) Element.getById("menu")).setDisplay("shown");
				((Div) Element.getById("text")).setDisplay("none");
			}
		});
	}

	@Override
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// This runs for every failed mission, which clears a loading indicator left up by
		// load_log.
		bind.hideLoading();
	}

}
