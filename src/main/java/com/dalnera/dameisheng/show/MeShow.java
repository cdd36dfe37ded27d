/*
 * Lists the current student's shows in two tabs, initiated shows (m=getlist) and joined shows
 * (m=inshow), fetched page by page under the mission name get_show. onLoad wires the tabs, the add
 * icon and the bottom-overscroll handler, then requests the first page. menu, the scroll handler
 * and resume all build the next request from the shared fields currpage, countpage,
 * isBottomOverScroll and m. complete reads the page count from the reply and either rebuilds or
 * extends the show-list container from a template chosen by m. It then labels and binds each
 * rendered item through element ids suffixed with its sid.
 */
package com.dalnera.dameisheng.show;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShow;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeShow extends Page {
	
	Student student = null;
	BindEvent bind = null;
	/**
	 * Page number of the last request; starts at 1 and only grows through the bottom-overscroll
	 * handler.
	 */
	public int currpage = 1;
	/**
	 * Total page count, overwritten from the reply's message field on every get_show result;
	 * currpage equal to it means there is nothing more to load.
	 */
	public int countpage = 1;
	/**
	 * When true, complete appends the new page to the existing list instead of replacing it; only
	 * menu and resume set it back to false.
	 */
	public boolean isBottomOverScroll = false;
	/**
	 * List mode sent as the m query parameter and used by complete to pick the item template and
	 * the per-item handling.
	 */
	public String m = "getlist";

	@Override
	protected Element createBody() throws Exception {

		return HtmlShowShow.generate();
	}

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
			student = new Student();
			bind = new BindEvent();
			bind.BindBack();// 返回
			bind.SpanText((Span) Element.getById("main-title"), "展览");

			// Registers touch handlers on both tabs; the first page is requested directly below
			// rather than through a tab tap.
			menu(1);
			menu(2);
			bind.showLoading();
			// Initial load is page 1 of the getlist mode, matching m's starting value.
			new JsonRequestor(
					"get_show",
					"http://api.example/index.php?module=dms&act=show&m=getlist&user_id="
							+ student.getUserId() + "&page=" + currpage).go();
			bind.BindDiv("main-right");
			Div mainright = (Div) Element.getById("main-right");
			mainright
					.append(new Image().setSrc("res://ic_add_image.png")
							.setWidth(20));
			// Tapping the add icon opens show.MeShowAdd through the href attribute.
			mainright.setAttribute("href", "show.MeShowAdd");
			bind.BindDiv("main-right");

			// 底部边界
			Div showbody = (Div) Element.getById("show-body");
			showbody.onBottomOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page page, Element el) {
					
					// Example: with countpage 3 and currpage 1, two overscrolls load pages 2 and
					// 3, and any further overscroll only shows the tip.
					if (currpage == countpage) {
						tip("没有更多了...");
					} else {
						// Set before the request so that complete appends to the list rather than
						// clearing it.
						isBottomOverScroll = true;
						currpage++;
						bind.showLoading();
						new JsonRequestor(
								"get_show",
								"http://api.example/index.php?module=dms&act=show&m="+ m
								+ "&user_id="+ student.getUserId() + "&page=" + currpage).go();
					}
				}
			});

		} catch (Exception e) {
		}

	}

	public void resume() {
		super.resume();
		// Reloads from the first page only while not every page has been loaded; countpage keeps
		// its old value until the reply replaces it.
		if(currpage != countpage)
		{
			// 当前选项从第1页重新加载
			currpage = 1;
			// Cleared so that the reloaded first page replaces the list.
			isBottomOverScroll = false;
			new JsonRequestor(
					"get_show",
					"http://api.example/index.php?module=dms&act=show&m=" + m + "&user_id="
							+ student.getUserId() + "&page=" + currpage).go();
		}
	}

	// 展览切换
	public void menu(final int id) {
		Element menu = Element.getById("show-" + id);
		menu.onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element element) {
				bind.showLoading();
				Div show1 = (Div) Element.getById("show-1");
				Div show2 = (Div) Element.getById("show-2");
				// Switching tabs restarts paging and makes complete rebuild the list for the new
				// mode.
				currpage = 1;
				countpage = 1;
				isBottomOverScroll = false;
				if (id == 1) {
					m = "getlist";
					new JsonRequestor(
							"get_show",
							"http://api.example/index.php?module=dms&act=show&m="+ m
							+ "&user_id="+ student.getUserId() + "&page=" + currpage).go();
					// A bottom border of 3 marks the active tab, and the other tab's border is
					// removed.
					show1.setBorderWidth(0, 0, 3, 0);
					show2.setBorderWidth(0);

				} else if (id == 2) {
					// 我的参与
					m = "inshow";
					new JsonRequestor(
							"get_show",
							"http://api.example/index.php?module=dms&act=show&m="+ m
							+ "&user_id="+ student.getUserId() + "&page=" + currpage).go();

					show2.setBorderWidth(0, 0, 3, 0);
					show1.setBorderWidth(0);
				}
			}

			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	public void complete(String mission, Object data) throws Exception {

		super.complete(mission, data);

		if ("get_show".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// message carries the page count as a string; a non-numeric value throws here before
			// the list is touched.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray show = null;

			show = ((JSONObject) data).getJSONObject("data").getJSONArray(
					"list");
			
			// In replace mode the old show-list div is removed and an empty one with the same id
			// is appended, so the template below builds into a fresh container.
			if (!isBottomOverScroll) {
				Div showmain = (Div) Element.getById("show-main");
				showmain.removeChild(Element.getById("show-list"));
				showmain.append(new Div().setId("show-list"));
			}
			// Both templates render into show-list, and the per-item code below relies on the
			// element ids they produce, each suffixed with the item's sid.
			if(m.equals("getlist"))
			{
				UIFactory.build(Schema.parse("assets://show/show.foreach.html"),
						show, Element.getById("show-list"));
			}else
			{
				UIFactory.build(Schema.parse("assets://show/show.in.foreach.html"),
						show, Element.getById("show-list"));
			}
			
			// An empty page gets a grey placeholder message chosen by mode; in append mode it is
			// added under the items already shown.
			if (show.length() == 0) {
				String text = "";
				if(m =="getlist")
				{
					text = "没有找到你的发起记录...";
				}
				else
				{
					text = "没有找到你的参与记录...";
				}
				Element.getById("show-list")
						.setAlign(5, 2)
						.setHeight(100)
						.setWidth(1.0f)
						.append(new Span().setSize(18)
								.setColor(Attribute.color(0xAFAFAF))
								.setText(text));
			}

			for (int i = 0; i < show.length(); i++) {
				JSONObject info = show.getJSONObject(i);
				Div showlist = (Div) (Element.getById("show-list-" + info
						.getInt("sid")));
				Span type = (Span) Element.getById("show-type-"
						+ info.getInt("sid"));
				Image typeimg = (Image) Element.getById("show-type-img-"
						+ info.getInt("sid"));
				// 线上
				if (info.getInt("type") == 0) {
					// 个展
					if (info.getInt("show_type") == 1) {

						// A solo online show drops its people block and hides the opus and apply
						// elements before its type label is set.
						Element.getById("show-row-" + info.getInt("sid"))
								.removeChild(
										Element.getById("people-div-"
												+ info.getInt("sid")));
						((Div) Element.getById("opus-" + info.getInt("sid")))
								.setDisplay("none");
						((Span) Element.getById("apply-" + info.getInt("sid")))
								.setDisplay("none");
						
						type.setText("个展");
						typeimg.setSrc("res://dashboard_profile_default.png");
						
					}
					// 群展
					else if (info.getInt("show_type") == 2) {
						type.setText("群展");
						typeimg.setSrc("res://upgrade_features_images.png");
					}
					// Online shows of either kind open show.MeShowContent; any non-zero type is
					// handled as offline and opens ServeShowContent.
					showlist.setAttribute("href", "show.MeShowContent");
				}
				// 线下
				else {
					type.setText("线下");
					typeimg.setSrc("res://dashboard_locals_default.png");
					showlist.setAttribute("href", "ServeShowContent");
				}
				// 我的参与
				if (m.equals("inshow")) {
					// In the joined mode each item shows its review state. State 2 appends the
					// note only when it is non-empty, and any other state value leaves the span
					// unchanged.
					Span state = (Span) Element.getById("state-"
							+ info.getInt("sid"));
					if(info.getInt("state")==0)
					{
						state.setText("未审核");
					}
					else if(info.getInt("state")==1)
					{
						state.setText("审核通过");
					}
					else if(info.getInt("state")==2)
					{
						state.setText("拒绝"+(info.getString("note").equals("") ? "" : "，原因："+info.getString("note")));
					}
					
				} else {
					((Div) Element.getById("opus-list-" + info.getInt("sid")))
							.setAttribute("parameter",
									Integer.toString(info.getInt("sid")));
					// In the initiated mode the opus-list element gets the sid as its parameter
					// before it is bound.
					bind.BindDiv("opus-list-" + info.getInt("sid"));
				}
				// Every item row carries its sid in the parameter attribute before BindDiv binds
				// it.
				showlist.setAttribute("parameter",
						Integer.toString(info.getInt("sid")));
				bind.BindDiv("show-list-" + info.getInt("sid"));

			}
		}
	}

	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Hides the spinner shown before each request, so a failed get_show does not leave it on
		// screen.
		bind.hideLoading();
	}
}
