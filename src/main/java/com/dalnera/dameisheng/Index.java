/*
 * Home page of the app. isLogin runs a first-launch guide check. onLoad binds the navigation
 * areas, sets the title and fires four requests that need no user, plus two more when a user is
 * logged in. complete() dispatches each reply by mission name: the featured and listed shows, the
 * school and people rankings, the slideshow, the unread-message badge, or a jump to the
 * registration guide. onNotification reads the "extra" field of a push payload and opens the
 * matching page. error() only reacts to a failed "show-tui" request.
 */
package com.dalnera.dameisheng;

import android.content.Intent;

import com.dalnera.dameisheng.show.MeShow;
import com.dalnera.dameisheng.user.IndexGuide;
import com.dalnera.dameisheng.user.UserGuide;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.gen.HtmlIndexBody;
import com.dalnera.xiaobao.gen.HtmlMainNavigator;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index extends Page {
	BindEvent bind = null;
	
	@Override
	public int enterTransition() {
		return 0;
	}
	
	@Override
	public int exitTransition() {
		return 0;
	}
	
	/**
	 * Uses the stored "isguide" value: 0 or less (or missing, via the default 0) stores 1 and
	 * redirects to IndexGuide. For example, the first launch reads 0 and redirects once, and the
	 * next launch reads 1 and stays. Any positive value is written back unchanged. The method
	 * always returns false.
	 */
	@Override
	public boolean isLogin()
	{
	     int guided = 0;
		 guided = Configuration.getInstance().getInt("isguide", 0);
		 if(guided<=0){
			  Configuration.getInstance().put("isguide", 1);
			  PageManager.getInstance().redirect(IndexGuide.class, true);
		 }else{
			  Configuration.getInstance().put("isguide", guided);
		 }
		return false;
	}
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlIndexBody.generate();
	}
	
	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return HtmlMainNavigator.generate();
	}
	
	/**
	 * Maps the payload's "extra" value "1" to "5" to a destination; any other value does nothing,
	 * and a payload that is not JSON or lacks "extra" is caught and ignored.
	 */
	@Override
	public void onNotification(String customContent) {
		try {
			String kind = new JSONObject(customContent).getString("extra");
			if(kind.equals("1"))
				PageManager.getInstance().redirect(MeShow.class, false, 10);
			else if(kind.equals("2"))
				PageManager.getInstance().redirect(ServeMyApplication.class,parameter("did",2),false);
			else if(kind.equals("3"))
				PageManager.getInstance().redirect(ServeMyApplication.class,parameter("did",3),false);
			else if(kind.equals("4")) {
				// Starts ChatAd as an Android activity; FLAG_ACTIVITY_CLEAR_TOP brings an existing
				// ChatAd to the top and closes the activities stacked above it.
				Intent intent = new Intent();
				intent.setClass(this, ChatAd.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if(kind.equals("5")) {
				PageManager.getInstance().redirect(Schema.parse("http://download.app.example/download.jsp?app=dameisheng"),false);
			}
		} catch (JSONException e) {}
	}

	protected void onLoad() throws Exception
	{
		try{
			bind = new BindEvent();
			// Binds "index-1" to "index-4"; the upper bound is inclusive.
			for (int i=1;i<=4;i++){
				bind.BindDiv("index-"+i);
			}
			bind.BindDiv("search");
			bind.BindDiv("list-1");
			bind.BindDiv("list-2");
			bind.BindDiv("list-3");
			bind.BindNav(1);
			bind.SpanText((Span)Element.getById("main-title"), "美生");
			new JsonRequestor("show-tui", "http://dms.app.example/index.php?module=dms&act=show&m=tui").go();
			new JsonRequestor("ranking-school", "http://dms.app.example/index.php?module=dms&act=total&sp=8").go();
			new JsonRequestor("ranking-people", "http://dms.app.example/index.php?module=dms&act=total&m=people&sp=8").go();
			new JsonRequestor("load_slide", "http://dms.app.example/index.php?module=dms&act=space&m=slide&type=8").go();
			// A user id above 0 counts as logged in; the unread-count and registration checks are
			// skipped otherwise.
			if (Global.getLoginUser().getUserId()>0){
				new JsonRequestor("load_msg","http://dms.app.example/index.php?module=dms&act=user&m=newmsg&kind=3&user_id="+Global.getLoginUser().getUserId()).go();
				new JsonRequestor("isRegister","http://dms.app.example/index.php?module=dms&act=user&m=isRegister&user_id="+Global.getLoginUser().getUserId()).go();
			}
		}
		catch(Exception e)
		{}
	}
	
	public void complete(String mission, Object data) throws Exception
	{
		super.complete(mission, data);
		// A "message" of "no" sends the user to UserGuide and closes this page; any other value
		// keeps the home page.
		if("isRegister".equals(mission)) {
			String register = ((JSONObject)data).getString("message");
			if ("no".equals(register)) {
				Intent intent = new Intent();
				intent.setClass(this, UserGuide.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} else if("load_msg".equals(mission)) {
			// The reply's "data" is the unread count, and the badge is only shown, never hidden,
			// here.
			int unread = ((JSONObject)data).getInt("data");
			if (unread>0)
				((Image)Element.getById("navigator-3-new")).setDisplay("shown");
			
		} else if("show-tui".equals(mission))
		{
			bind.hideLoading();
			// Expects data.list for the show list and data.first for the featured show.
			JSONArray show = ((JSONObject)data).getJSONObject("data").getJSONArray("list");
			JSONObject first = ((JSONObject)data).getJSONObject("data").getJSONObject("first");
			((Div)Element.getById("show-first")).setAttribute("parameter", first.getInt("sid")+"");
			// The featured card's "parameter" is set to its sid before it is bound, like the list
			// entries below.
			bind.BindDiv("show-first");
			((Span)Element.getById("show-first-text")).setText(first.getString("name"));
			((Span)Element.getById("show-first-time")).setText("展览时间："+first.getString("stime")+"-"+first.getString("etime"));
			((Image)Element.getById("show-first-img")).setSrc(first.getString("img"));
			// The template must give each block the id "show-<sid>", which the loop then looks up
			// to attach the sid and the binding.
			UIFactory.build(Schema.parse("assets://index.show.foreach.html"), show, Element.getById("show"));
			for(int i = 0;i < show.length();i++) {
				JSONObject info = show.getJSONObject(i);
				Div showDiv = (Div)Element.getById("show-"+info.getInt("sid"));
				showDiv.setAttribute("parameter", info.getInt("sid")+"");
				bind.BindDiv("show-"+info.getInt("sid"));
			}
		} else if("ranking-school".equals(mission)) {
			bind.hideLoading();
			JSONArray ranking = ((JSONObject)data).getJSONObject("data").getJSONArray("list");
			// School and people rankings use the same template and "img-<id>"/"item-<id>" ids but
			// fill different containers. School rows link to "Search" with the school sid; people
			// rows link to "MeSpace" with the user id and use a smaller image radius.
			UIFactory.build(Schema.parse("assets://index.body.foreach.html"), ranking, Element.getById("school"));
			for(int i = 0;i < ranking.length();i++) {
				JSONObject info = ranking.getJSONObject(i);
				((Image)Element.getById("img-"+info.getString("id"))).setRadius(32);
				Div div = (Div)Element.getById("item-"+info.getString("id"));
				div.setAttribute("href", "Search");
				div.setAttribute("parameter", info.getInt("sid")+"");
				bind.BindDiv("item-"+info.getString("id"));
			}
		} else if("ranking-people".equals(mission)) {
			bind.hideLoading();
			JSONArray ranking = ((JSONObject)data).getJSONObject("data").getJSONArray("list");
			UIFactory.build(Schema.parse("assets://index.body.foreach.html"), ranking, Element.getById("people"));
			for(int i = 0;i < ranking.length();i++) {
				JSONObject info = ranking.getJSONObject(i);
				((Image)Element.getById("img-"+info.getString("id"))).setRadius(5);
				Div div = (Div)Element.getById("item-"+info.getString("id"));
				div.setAttribute("href", "MeSpace");
				div.setAttribute("parameter", info.getInt("user_id")+"");
				bind.BindDiv("item-"+info.getString("id"));
			}
		} else if("load_slide".equals(mission)) {
			JSONArray slide = ((JSONObject)data).getJSONObject("data").getJSONArray("list");
			Slideshow slideshow = (Slideshow) Element.getById("slideshow");
			// Slides are appended in reply order, each as an Image loaded from its "url".
			for(int i = 0;i < slide.length();i++) {
				JSONObject info = slide.getJSONObject(i);
				slideshow.append(new Image().setSrc(info.getString("url")));
			}
		} else if("hint".equals(mission)) {
			// Shows the reply's "data" string in an alert.
			alert(((JSONObject)data).getString("data"));
		}
	}
	
	public void error(String mission,Exception ex) throws Exception
	{
		super.error(mission, ex);
		if ("show-tui".equals(mission)) {
			// Only a failed "show-tui" request gets a tip, and only when the network type reads 0;
			// other failures go to the base handler alone.
			if (Device.getNetworkType() == 0) {
				tip("网络未链接");
			}
		}
	}
}
