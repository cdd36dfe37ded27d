/*
 * Lists a user's works one page at a time: those of the "did" user when it is positive, otherwise
 * the signed-in student. currpage counts the pages loaded so far. countpage is read from the
 * "message" field of each load_opus reply. NoScroll decides whether complete() empties the list
 * before adding rows (true) or appends to it (false, after a bottom overscroll). Each rendered
 * work gets edit and delete handlers, and the edit and delete controls are shown only when the
 * signed-in student owns the work.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeOpusBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeOpus extends Page {

	BindEvent bind = null;
	public int user_id = 0;
	Student student = null;

	// 分页
	public int currpage = 1;
	/**
	 * Until the first reply arrives, countpage equals currpage, so an early overscroll only shows
	 * the end tip.
	 */
	public int countpage = 1;
	// 页面滚动标示
	public boolean NoScroll = true;

	// 渲染内容
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeOpusBody.generate();
	}

	// 渲染标题
	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected void onLoad() {
		try {

			this.student = new Student();

			this.bind = new BindEvent();

			// A missing or zero "did" falls back to the signed-in user.
			if (this.getInt("did") > 0) {
				this.user_id = this.getInt("did");
			} else {
				this.user_id = this.student.getUserId();
			}

			// 返回上一页
			this.bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "作品");
			bind.showLoading();
			new JsonRequestor("load_opus", "http://api.artshop.example/index.php?module=dms&act=opus&m=opus_list&type=1&user_id=" + this.user_id + "&page=" + this.currpage).go();
			// The overscroll handler is attached right after the first request is sent, so later
			// pages append below the first.
			this.makepage();
		} catch (Exception e) {
		}
	}

	@Override
	public void resume() {
		super.resume();
		// Resuming on a page other than the last rebuilds the list from page 1. For example, with
		// currpage 2 and countpage 3 the list is reset, while at 3 of 3 it is kept.
		if (this.currpage != this.countpage) {
			// 从第1页重建列表
			this.currpage = 1;
			this.NoScroll = true;
			new JsonRequestor("load_opus", "http://api.artshop.example/index.php?module=dms&act=opus&m=opus_list&type=1&user_id=" + this.user_id + "&page=" + this.currpage).go();
		}
	}

	public void makepage() {
		Div div = (Div) Element.getById("main-opus");
		div.onBottomOverScroll(new OverScrollEvent() {

			@Override
			public void on(Page page, Element el) {
				// NoScroll is cleared even when no request follows, so the next load_opus reply
				// appends rather than rebuilds.
				NoScroll = false;
				if (currpage == countpage) {
					tip("没有更多了...");
				} else {
					currpage = currpage + 1;
					bind.showLoading();
					new JsonRequestor("load_opus", "http://api.artshop.example/index.php?module=dms&act=opus&m=opus_list&type=1&user_id=" + user_id + "&page=" + currpage).go();
				}
			}

		});
	}

	public void edit(final int id) {
		Element.getById("goods-eidt-" + id).onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {

			}

			@Override
			public void up(Page page, Element el) {
				// Hands the work's id to BindHref with the page name MeOpusEdit.
				bind.BindHref("MeOpusEdit", "false", Integer.toString(id));
			}

			@Override
			public void move(Page page, Element el) {
			}

			@Override
			public void cancel(Page page, Element el) {
			}
		});
	}

	/* 删除事件 */
	public void delete(final int id) {
		Element.getById("goods-delete-" + id).onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element el) {

			}

			@Override
			public void up(Page page, Element el) {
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
							// Only the row whose "index" is "0" (确定) sends the delete. The row
							// itself is removed in complete(), and only after the server confirms.
							if (div.getAttribute("index").equals("0")) {
								new JsonRequestor("del_opus", "http://api.artshop.example/index.php?module=dms&act=opus&m=del&user_id=" + user_id + "&opus_id=" + id).go();
							}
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

	// 完成一项任务
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_opus".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// countpage comes from the "message" text, so a non-numeric value throws
			// NumberFormatException and stops rendering this page of works.
			this.countpage = Integer.parseInt(json.getString("message"));
			JSONObject info = json.getJSONObject("data");
			JSONArray list = info.getJSONArray("list");

			// 非滚动加载时重建列表容器
			if (this.NoScroll) {
				Div div = (Div) Element.getById("list");
				div.removeChild(Element.getById("listitme"));
				div.append(new Div().setWidth(1f).setAlign(4, 2).setId("listitme"));
			}
			UIFactory.build(Schema.parse("assets://me/me.opus.body.foreach.html"), list, Element.getById("listitme"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject opus = list.getJSONObject(i);
				// Every element is looked up by the work's id, so the template rows must carry ids
				// ending in that id.
				Div div = (Div) Element.getById("goods-" + opus.getInt("id"));
				div.setAttribute("parameter", Integer.toString(opus.getInt("id")));
				String name = URLDecoder.decode(opus.getString("name"), "UTF-8");
				((Span) Element.getById("name-" + opus.getInt("id"))).setText(name);
				this.edit(opus.getInt("id"));
				this.delete(opus.getInt("id"));
				bind.BindDiv("goods-" + opus.getInt("id"));
				// The edit and delete controls appear only on works owned by the signed-in
				// student.
				if (opus.getInt("user_id") == this.student.getUserId()) {
					((Div) Element.getById("op-" + opus.getInt("id"))).setDisplay("shown");
				}
			}

		} else if ("del_opus".equals(mission)) {
			JSONObject json = (JSONObject) data;
			// The row is removed only when the message equals "删除成功", and the "data" field gives
			// the id of the deleted row.
			if ("删除成功".equals(json.getString("message"))) {
				((Div) Element.getById("listitme")).removeChild(Element.getById("row-" + json.getInt("data")));
			}
		}
	}

	// 请求失败
	@Override
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Only list loads clear the indicator and show the error text. A failed delete changes
		// nothing on screen.
		if ("load_opus".equals(mission)) {
			bind.hideLoading();
			tip(e.getMessage());
		}
	}
}
