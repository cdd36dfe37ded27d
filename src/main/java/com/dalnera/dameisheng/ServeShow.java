/*
 * Shows an exhibition page with two navigator tabs: tab 1 lists all exhibitions, tab 2 lists
 * exhibitions open for application and requires a logged-in user. loaddata resets paging and
 * requests page 1 for the chosen tab, while bottom over-scroll fetches later pages for the tab
 * recorded in currmenu. complete either rebuilds or extends the "lsititme" container depending on
 * BottomOverScroll, then turns every item into a link carrying its sid. A separate request at load
 * fills the slideshow.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.dameisheng.user.StudentLogin;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeShow extends Page {
	Student student = null;
	BindEvent bind = null;
	public int currpage = 1, countpage = 1;
	/**
	 * false means the next list reply replaces the container; true means it appends. The
	 * over-scroll handler sets it and loaddata clears it.
	 */
	public boolean BottomOverScroll = false;
	//当前打开的选项
	public int currmenu = 0;
	//当前所要操作的sid
	protected int sid = 0;

	@Override
	protected Element createBody() throws Exception {
		return UIFactory.build(Schema
				.uri("assets://serve/serve.show.body.html"));
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return UIFactory.build(Schema.uri("assets://serve/serve.navigator.two.html"));
	}

	@Override
	protected void onLoad() {
		try {
			student = new Student();
			bind = new BindEvent();
			//设置标题和navigator文字
			bind.SpanText((Span) Element.getById("main-title"), "展览");
			bind.SpanText((Span) Element.getById("navigator-1-text"), "所有展览");
			bind.SpanText((Span) Element.getById("navigator-2-text"), "申请展览");
			//给navigator1,navigator2添加click事件
			for (int i = 1; i <= 2; i++) {
				// Binds touch handlers to navigator-1 and navigator-2; the element ids are built
				// from the loop index.
				BindClick(i);
			}
			//页面加载后首先调用数据列表
			loaddata(1);
			((Span) Element.getById("navigator-1-text")).setColor(Attribute
					.color(0x2FA0E4));
			//为main_right添加图标和链接
			Div mainRight = (Div) Element.getById("main-right");
			Image rightimage = new Image();
			rightimage.setSrc("res://common_icon_more.png").setWidth(35);
			mainRight.append(rightimage);
			// The right-hand title icon links to ServeMyApplication with parameter "1"; BindDiv on
			// the next line binds that element by its id.
			mainRight.setAttribute("parameter", "1").setAttribute("href",
					"ServeMyApplication");
			bind.BindDiv("main-right");
			//加载图片轮播数据
			new JsonRequestor("load_slide", "http://app-server.example/index.php?module=dms&act=space&m=slide").go();
			// 处理上拉加载更多
			((Div) Element.getById("show-list"))
					.onBottomOverScroll(new OverScrollEvent() {
						@Override
						public void on(Page page, Element e) {
							BottomOverScroll = true;
							// Example: countpage=2 allows one extra fetch of page 2; after that
							// only the tip appears.
							if (currpage == countpage) {
								tip("没有更多了...");
							} else {
								currpage++;
								bind.showLoading();
								// currmenu is 1 after the initial loaddata(1); any other value,
								// such as 2, pages the apply list instead.
								if (currmenu == 1){
									new JsonRequestor("load_show_list",
											"http://app-server.example/index.php?module=dms&act=show&m=showlist&page="+ currpage).go();
								}else{
									new JsonRequestor("load_show_apply",
											"http://app-server.example/index.php?module=dms&act=show&m=apply&page="+ currpage).go();
								}
							}
						}
					});
		} catch (Exception e) {

		}

	}

	public void ShowSoft(String id) {
		Element.getById(id).onFocus(new FocusEvent() {

			@Override
			public void focus(Page page, Element e) {
				page.showSoftInput();
			}

			@Override
			public void blur(Page page, Element e) {

			}
		});
	}

	protected void BindClick(final int id) {
		Element.getById("navigator-" + id).onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element e) {

			}

			@Override
			public void up(Page page, Element e) {
				// Colors both tab labels, giving the touched tab the highlight color, and loads
				// data only for the touched one.
				for (int i = 1; i <= 2; i++) {
					if (i == id) {
						((Span) Element.getById("navigator-" + i + "-text"))
								.setColor(Attribute.color(0x2FA0E4));
						loaddata(i);
					} else {
						((Span) Element.getById("navigator-" + i + "-text"))
								.setColor(Attribute.color(0x7F7F7F));
					}
				}

			}

			@Override
			public void move(Page page, Element e) {

			}

			@Override
			public void cancel(Page page, Element e) {

			}
		});
	}

	/**
	 * 根据点击的navigator调用数据方法
	 * @param id navigator序号
	 */
	public void loaddata(final int id) {
		final Div list = (Div) Element.getById("list");
		final Div apply = (Div) Element.getById("apply");
		// Clearing the flag and resetting currpage to 1 makes the next reply rebuild the container
		// from page 1 instead of appending.
		BottomOverScroll = false;
		currpage = 1;
		this.bind.showLoading();
		if(id == 1){
			currmenu = 1;
			// Only tab 1 switches the list and apply sections; tab 2 leaves their display as it
			// is.
			list.setDisplay("shown");
			apply.setDisplay("none");
			bind.SpanText((Span) Element.getById("main-title"), "所有展览");
			new JsonRequestor("load_show_list",
					"http://app-server.example/index.php?module=dms&act=show&m=showlist").go();
		}else if(id == 2){
			// A user id of 0 or less counts as not logged in, and the page redirects to
			// StudentLogin. currmenu keeps its previous value, so over-scroll still pages the
			// earlier tab.
			if(student.getUserId() <= 0){//尚未登录
				tip("请先登录或注册帐号");
				PageManager.getInstance().redirect(StudentLogin.class, true);
			}else{
				currmenu = 2;
				bind.SpanText((Span) Element.getById("main-title"), "申请展览");
				new JsonRequestor("load_show_apply",
						"http://app-server.example/index.php?module=dms&act=show&m=apply").go();
			}
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_show_apply".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// countpage comes from the "message" string of every reply, first page or later.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray show = json.getJSONObject("data").getJSONArray("list");
			bind.hideLoading();
			Div listDiv = (Div) Element.getById("list");
			// Example: on a tab switch BottomOverScroll is false, so the old "lsititme" is removed
			// and an empty one is added, dropping the other tab's items. After an over-scroll, the
			// new items are appended to the existing container.
			if (!BottomOverScroll) {
				listDiv.removeChild(Element.getById("lsititme"));
				// 添加lsititme节点
				listDiv.append(new Div().setId("lsititme").setAlign(5, 2));
			}
			// The foreach template is built from the array into "lsititme"; the loop below expects
			// it to have produced an element with id "show-<sid>" for each item.
			UIFactory.build(Schema.parse("assets://serve/serve.show.body.foreach.html"), show,Element.getById("lsititme"));
			for (int i = 0; i < show.length(); i++) {
				JSONObject result = show.getJSONObject(i);
				Div showD = (Div)Element.getById("show-"+result.getInt("sid")); 
				// Apply-list items link to ServeShowApply and pass their sid as the parameter.
				showD.setAttribute("href", "ServeShowApply");
				showD.setAttribute("parameter",Integer.toString(result.getInt("sid")));
				bind.BindDiv("show-"+result.getInt("sid"));
				// Adds an extra bordered row with a right arrow to each apply-list item, below
				// what the template built.
				showD.append(new Div().setHeight(50).setAlign(4, 2).setMargin(5, 0, 0, 0).setBorderColor(Attribute.color(0xBFBFBF)).setBorderWidth(1,0,0,0)
								.append(new Div().setWidth(0.9f).setAlign(4, 2).setPadding(0,0,0,10).append(new Span().setSize(16).setText("我要申请")))
								.append(new Div().setWidth(0.1f).setAlign(5, 2).append(new Image().setWidth(10).setSrc("res://ic_arrow_right.png"))));					

			}
		}else if ("load_show_list".equals(mission)) {
			JSONObject json = (JSONObject) data;
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray show = json.getJSONObject("data").getJSONArray("list");
			bind.hideLoading();
			Div listDiv = (Div) Element.getById("list");
			if (!BottomOverScroll) {
				listDiv.removeChild(Element.getById("lsititme"));
				// 添加lsititme节点
				listDiv.append(new Div().setId("lsititme").setAlign(5, 2));
			}
			UIFactory.build(Schema.parse("assets://serve/serve.show.body.foreach.html"), show,
					Element.getById("lsititme"));
			for (int i = 0; i < show.length(); i++) {
				JSONObject result = show.getJSONObject(i); 
				Div showD = (Div)Element.getById("show-"+result.getInt("sid")); 
				// All-exhibitions items link to ServeShowContent instead, also passing their sid.
				showD.setAttribute("href", "ServeShowContent");
				showD.setAttribute("parameter",Integer.toString(result.getInt("sid")));
				bind.BindDiv("show-"+result.getInt("sid"));
			}
		}else if ("apply_submit".equals(mission)) {
			this.alert("", "b");
		}else if ("load_info".equals(mission)) {
			JSONArray show = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
			UIFactory.build(Schema.parse("assets://serve/serve.show.info.html"), show, Element.getById("show_info"));
			// The title is taken from the first item, so an empty list makes getJSONObject(0)
			// throw.
			JSONObject result = show.getJSONObject(0);
			bind.SpanText((Span) Element.getById("main-title"), result.getString("show_name"));
		}else if ("load_slide".equals(mission)) {
			JSONArray slide  = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
			// Each slide entry adds one image from its "url" to the "slide" slideshow.
			Slideshow slideshow = (Slideshow) Element.getById("slide");
			for (int i = 0; i < slide.length(); i++) {
				JSONObject result = slide.getJSONObject(i);
				slideshow.append(new Image().setSrc(result.getString("url")));
			}
		}
	}
	/**
	 * Hides the loading indicator on any failed mission, including a failed page fetch.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
