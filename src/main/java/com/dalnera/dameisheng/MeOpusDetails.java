/*
 * Shows one artwork's details page. On load it reads the work id passed as "did", sends three JSON
 * requests (details, first page of comments, like and comment counts) and binds the navigator
 * buttons. Every reply comes back through complete, which dispatches on the mission name and fills
 * the page. Comments are paged: each comments reply sets countpage, and over-scrolling the body
 * fetches the next page until currpage reaches it. Like, comment and forward actions need a
 * logged-in Student, and their replies also return through complete, which updates the counters on
 * screen.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeOpusContentNavigator;
import com.dalnera.xiaobao.gen.HtmlMeMeOpusDetailsBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作品详情
 */
public class MeOpusDetails extends Page {

	Student student = null;// 当前登入用户对象

	/**
	 * Helper that sets span text, binds back, share and link handlers, and shows or hides the
	 * loading overlay. It is created in onLoad before any request is sent, so complete and error
	 * can use it.
	 */
	BindEvent bind = null;

	public int goods_id = 0;// 作品id

	public String title = "";// 作品名称

	public String content = "";// 作品描述

	public String author = "";// 作品作者

	/**
	 * Source of the first image in the details reply. It stays empty until load_opus arrives and
	 * is then passed to BindShare as the share image.
	 */
	public String fristimg = "";

	/**
	 * currpage and countpage drive comment paging. countpage starts at 1 and is replaced by the
	 * server's "message" value on each comments reply.
	 */
	public int currpage = 1;// 当前页数

	public int countpage = 1;// 总页数

	/**
	 * Filled from the get_count reply. After a successful like, the label shows this value plus
	 * one.
	 */
	public int zancount = 0;// 查看当前作品的赞数

	/**
	 * Incremented locally after each successful comment, so the label updates without fetching the
	 * counts again.
	 */
	public int commentcount = 0;// 查看当前作品的评论数

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeOpusDetailsBody.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return HtmlMeMeOpusContentNavigator.generate();
	}

	@Override
	protected void onLoad() {
		try {
			student = new Student();
			// 初始化Bind对象
			bind = new BindEvent();
			// 绑定事件
			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "作品详情");
			// 获得item跳转传入的id
			this.goods_id = this.getInt("did");
			this.getInt("did");
			// 请求获得作品对象
			new JsonRequestor("load_opus",
					"http://dms.app.example/index.php?module=dms&act=opus&m=details&id=" + goods_id).go();
			// 请求获得评论列表
			new JsonRequestor("get_leaveword",
					"http://dms.app.example/index.php?module=dms&act=opus&m=comments&toid=" + goods_id + "&page="
							+ currpage).go();
			// 请求获得作品赞数、评论数
			new JsonRequestor("get_count",
					"http://dms.app.example/index.php?module=dms&act=opus&m=count&id=" + goods_id).go();
			// 初始化导航按钮
			for (int i = 1; i <= 2; i++) {
				((Div) Element.getById("navigator-" + i)).setAttribute("objid", Integer.toString(this.getInt("did")));
				// 导航按钮点击事件绑定
				navigator("navigator-" + i);
			}
			// Makes any touch on the body close the comment input. The over-scroll handler below
			// then loads later comment pages.
			logmain();
			((Div) Element.getById("opus-body")).onBottomOverScroll(new OverScrollEvent() {

				@Override
				public void on(Page page, Element element) {
					// At the last page only a tip is shown; otherwise the page number advances
					// before the request, so the reply is the next page. Example: with countpage 3
					// and currpage 2, an over-scroll requests page 3, and a further over-scroll
					// shows the tip. Before the first comments reply, countpage is 1, so only the
					// tip appears.
					if (currpage == countpage) {
						tip("没有更多了...");
					} else {
						currpage++;
						bind.showLoading();

						new JsonRequestor("get_leaveword",
								"http://dms.app.example/index.php?module=dms&act=opus&m=comments&toid=" + goods_id
										+ "&page=" + currpage).go();
					}
				}

			});

		} catch (Exception ex) {

		}
	}

	/**
	 * 导航按钮点击事件：赞、评论、转发
	 * 
	 * @throws Exception
	 */
	public void navigator(final String name) throws Exception {

		// On touch release, the button's "type" attribute picks the action. Its "objid" attribute,
		// set in onLoad to the work id, is sent as the target.
		Element.getById(name).onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {

			}

			@Override
			public void up(Page page, final Element el) {
				Div div = (Div) el;
				final String id = div.getAttribute("objid");
				// Liking needs a user id above zero. The reply arrives in complete as set_zan,
				// where "repeat" means this user already liked the work.
				if (div.getAttribute("type").equals("zan")) {
					// 判断是否登录
					if (student.getUserId() <= 0) {
						tip("请先登录或注册");
					} else {
						new JsonRequestor("set_zan",
								"http://dms.app.example/index.php?module=dms&act=space&m=zan&toid=" + id
										+ "&kind=2&getid=" + student.getUserId()).go();

					}

				} else if (div.getAttribute("type").equals("comments")) {
					// 判断是否登录
					if (student.getUserId() <= 0) {
						tip("请先登录或注册");
					} else {
						((Div) Element.getById("menu")).setDisplay("none");
						((Div) Element.getById("text")).setDisplay("shown");
						// Here comments only open the input area; sending is bound separately by
						// logsend once the details load. Focusing the text box raises the soft
						// keyboard.
						Element.getById("send-text").onFocus(new FocusEvent() {

							@Override
							public void focus(Page page, Element el) {
								page.showSoftInput();
							}

							@Override
							public void blur(Page page, Element el) {

							}

						});
					}
				} else if (div.getAttribute("type").equals("forwarding")) {

					// Forwarding asks for confirmation, then sends the log request and redirects
					// at once to MeLog for the current user without waiting for its reply.
					confirm("", "转发到我的主页？", new ConfirmHandler() {

						@Override
						public void confirm() {
							final String id = ((Div) el).getAttribute("objid");
							new JsonRequestor("load_del",
									"http://dms.app.example/index.php?module=dms&act=space&m=logs&getid="
											+ student.getUserId() + "&from_id=" + id).go();
							PageManager.getInstance().redirect(
									MeLog.class,
									Page.parameter("did", student.getUserId()), true);

						}

						@Override
						public void cancel() {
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

	/**
	 * 评论发表事件绑定
	 * 
	 * @throws Exception
	 */
	protected void logsend(final int id, final int uid) throws Exception {

		// Bound from complete after load_opus, because the work owner's user id is needed as uid.
		// The text is URL-encoded as UTF-8 so any characters survive the query string, and the
		// reply returns as set_comment.
		Element.getById("log-send").onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {

			}

			@Override
			public void move(Page page, Element el) {

			}

			@Override
			public void cancel(Page page, Element el) {

			}

			@Override
			public void up(Page page, Element el) {

				String content = ((Textarea) Element.getById("send-text")).getText();
				try {
					new JsonRequestor("set_comment",
							"http://dms.app.example/index.php?module=dms&act=space&m=comments&kind=2&getid="
									+ student.getUserId() + "&uid=" + uid + "&toid=" + id + "&content="
									+ URLEncoder.encode(content, "UTF-8")).go();

				} catch (Exception ex) {
					// Encoding or request failures are only logged. The typed text stays in the
					// box, since it is cleared only on an "ok" reply.
					log(ex);
				}

			}
		});
	}

	/**
	 * 页面主体部分点击事件点击事件：收回回复框
	 */
	protected void logmain() throws Exception {
		// Every touch phase on the body goes to cancel, which shows the menu bar again and hides
		// the comment input. Tapping anywhere on the body therefore closes the reply box.
		Element.getById("opus").onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {
				cancel(page, el);
			}

			@Override
			public void move(Page page, Element el) {
				cancel(page, el);
			}

			@Override
			public void cancel(Page page, Element el) {
				((Div) Element.getById("menu")).setDisplay("shown");
				((Div) Element.getById("text")).setDisplay("none");
			}

			@Override
			public void up(Page page, Element el) {
				cancel(page, el);
			}
		});
	}

	/**
	 * 回调函数
	 */
	@Override
	public void complete(String mission, Object data) throws Exception {
		// Runs the base handling first, then branches on the mission name each JsonRequestor was
		// created with.
		super.complete(mission, data);
		if ("load_opus".equals(mission)) {
			// 获得作品JSON对象
			JSONObject json = (JSONObject) data;
			JSONObject details = json.getJSONObject("data").getJSONObject("details");
			String name = URLDecoder.decode(details.getString("name"), "UTF-8");
			String desc = URLDecoder.decode(details.getString("desc"), "UTF-8");
			String authors = URLDecoder.decode(details.getString("author"), "UTF-8");
			String price = URLDecoder.decode(details.getString("price"), "UTF-8");
			String size = URLDecoder.decode(details.getString("size"), "UTF-8");
			String createyear = URLDecoder.decode(details.getString("createyear"), "UTF-8");
			// The detail fields arrive URL-encoded. The decoded copies go on screen, while title,
			// content and author keep the raw values, which are decoded only when passed to
			// BindShare.
			title = details.getString("name") + " " + details.getString("author");
			content = details.getString("desc");
			author = details.getString("author");

			// 设置相应内容
			bind.SpanText((Span) Element.getById("name"), name);

			bind.SpanText((Span) Element.getById("createyear"), "年代：" + createyear);

			bind.SpanText((Span) Element.getById("price"), "￥" + price);

			bind.SpanText((Span) Element.getById("desc"), "介绍：" + desc);

			bind.SpanText((Span) Element.getById("size"), "尺寸：" + size);
			Span authorSpan = ((Span) Element.getById("author"));
			authorSpan.setText(authors);
			// Type 1 makes the author name a link to MeSpace, with the author's user id as
			// parameter. Other types leave it as plain text.
			if (details.getInt("type") == 1) {
				authorSpan.setAttribute("parameter", Integer.toString(details.getInt("user_id")));
				authorSpan.setAttribute("href", "MeSpace");
				authorSpan.setColor(Attribute.color(128));
				bind.BindSpan("author");
			}
			// 评论发表事件绑定
			logsend(goods_id, details.getInt("user_id"));
			// 获得图片数组
			JSONArray images = details.getJSONArray("images");
			// 初始化Slideshow控件
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = images.getJSONObject(i);
				// Only the first image's source is kept for sharing. Every image is added to the
				// slideshow and links to MeOpusBig with the work id.
				if (fristimg.equals(""))
					fristimg = image.getString("src");
				// 将图片添加到Slideshow中
				((Slideshow) Element.getById("slideshow")).append(new Image().setSrc(image.getString("src")).setHeight(200)
						.setWidth(1.0f).setAttribute("href", "page://com.dalnera.dameisheng.MeOpusBig?did=" + goods_id));

			}
			// 绑定共享
			bind.BindShare("navigator-3", URLDecoder.decode(title, "UTF-8"), URLDecoder.decode(content, "UTF-8"),
					"http://dms.app.example/index.php?module=dms&act=mine&m=opus&id=" + goods_id, fristimg);

		} else if ("get_leaveword".equals(mission)) {

			// Each comments reply, first page or later, hides the loading overlay that the
			// over-scroll handler shows.
			bind.hideLoading();
			// 获得留言列表
			JSONObject json = (JSONObject) data;
			// The server puts the total page count in "message", and it is parsed as an int.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray words = json.getJSONObject("data").getJSONArray("list");
			if (words.length() > 0) {
				// Rows are built from the template into the comments container. Each row's
				// elements are then looked up by their le_id suffix to set the decoded text, the
				// avatar, and a link to the poster's MeSpace. An empty list shows the no-comments
				// notice instead.
				UIFactory.build(Schema.parse("assets://me/me.leaveword.body.foreach.html"), words, Element.getById("comments"));
				for (int i = 0; i < words.length(); i++) {
					JSONObject word = words.getJSONObject(i);
					String content = URLDecoder.decode(word.getString("content"), "UTF-8");
					((Span) Element.getById("content-" + word.getInt("le_id"))).setText(content);
					((Image) Element.getById("headpic-img-" + word.getInt("le_id"))).setSrc(word.getString("headpic"));
					// 设置跳转
					Div headpic = (Div) Element.getById("headpic-" + word.getInt("le_id"));
					headpic.setAttribute("parameter", Integer.toString(word.getInt("user_id")));
					headpic.setAttribute("href", "MeSpace");
					bind.BindDiv("headpic-" + word.getInt("le_id"));
				}
			} else {

				((Div) Element.getById("nocomments")).setDisplay("shown");
			}
		} else if ("get_count".equals(mission)) {
			// 获得作品赞数和评论数
			JSONObject json = (JSONObject) data;
			JSONObject count = json.getJSONObject("data").getJSONObject("count");
			// The counts arrive as strings and are parsed, so a non-numeric value throws out of
			// complete.
			zancount = Integer.parseInt(count.getString("zan"));
			commentcount = Integer.parseInt(count.getString("comments"));
			bind.SpanText((Span) Element.getById("zan"), "赞(" + count.getString("zan") + ")");
			bind.SpanText((Span) Element.getById("comm"), "评论(" + count.getString("comments") + ")");
		} else if ("set_zan".equals(mission)) {
			// 赞成功后赞数递增，重复赞提示
			JSONObject json = (JSONObject) data;
			// Only "ok" and "repeat" are handled; any other message leaves the label unchanged.
			// Example: zancount 4 with "ok" shows 赞(5).
			if (json.getString("message").equals("ok")) {
				// 赞成功，更新赞数
				bind.SpanText((Span) Element.getById("zan"), "赞(" + Integer.toString(zancount + 1) + ")");
			} else if (json.getString("message").equals("repeat")) {
				tip("已赞");
			}
		} else if ("set_comment".equals(mission)) {

			// 评论添加成功后刷新数据
			JSONObject json = (JSONObject) data;
			if (json.getString("message").equals("ok")) {
				this.hasWindowFocus();
				// On success the counter and label go up by one, the input clears and the
				// no-comments notice hides. The first entry of the returned list is then rendered
				// the same way as a comments page.
				commentcount++;
				bind.SpanText((Span) Element.getById("comm"), "评论(" + Integer.toString(commentcount) + ")");
				((Textarea) Element.getById("send-text")).setText("");
				((Div) Element.getById("nocomments")).setDisplay("none");
				// 刷新评论
				JSONArray words = json.getJSONObject("data").getJSONArray("list");
				UIFactory.build(Schema.parse("assets://me/me.leaveword.body.foreach.html"), words, Element.getById("comments"));
				JSONObject word = words.getJSONObject(0);
				String content = URLDecoder.decode(word.getString("content"), "UTF-8");
				((Span) Element.getById("content-" + word.getInt("le_id"))).setText(content);
				((Image) Element.getById("headpic-img-" + word.getInt("le_id"))).setSrc(word.getString("headpic"));
				Div headpic = (Div) Element.getById("headpic-" + word.getInt("le_id"));
				headpic.setAttribute("parameter", Integer.toString(word.getInt("user_id")));
				headpic.setAttribute("href", "MeSpace");
				bind.BindDiv("headpic-" + word.getInt("le_id"));
			} else {
				tip("评论添加失败");
			}
		}

	}

	@Override
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Any failed request hides the loading overlay, so a failed comments page or submit does
		// not leave it showing.
		bind.hideLoading();
	}

}
