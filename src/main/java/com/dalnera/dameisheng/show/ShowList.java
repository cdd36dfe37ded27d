/*
 * Lists shows under three tabs. Tab 1 loads the "showlist" endpoint under mission
 * "load_show_list"; tabs 2 and 3 load "getlist" with show_type 2 and 1 under "get_show_list".
 * getmenu sends the request and records type and m, which the bottom over-scroll handler reuses to
 * fetch later pages. menu switches tabs by rebuilding the list-<n> containers and resetting
 * currpage. complete renders each reply with a template into list-<type> and gives every row the
 * show id as its parameter.
 */
package com.dalnera.dameisheng.show;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowList;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowList extends Page {
	Student student = null;
	BindEvent bind = null;
	
	/**
	 * Starts at 1 and is raised by over-scroll. It is compared with countpage, the total page
	 * count from each reply's "message", so paging stops once the two are equal.
	 */
	public int currpage = 1;
	public int countpage = 1;
	/**
	 * Current tab, 1 to 3, set by getmenu. It chooses the mission name, the query and the
	 * list-<type> container the reply is drawn into.
	 */
	public int type = 1;
	/**
	 * Endpoint name for the current tab, "showlist" or "getlist", kept so that over-scroll can
	 * repeat the tab's request with a page number.
	 */
	public String m = "";
	@Override
	protected Element createBody() throws Exception {
		return HtmlShowShowList.generate();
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
	protected void onLoad(){
		try {
			student = new Student();
			bind = new BindEvent();
			
			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "展览");
			
			Div mainright = (Div) Element.getById("main-right");
			mainright.append(new Image().setSrc("res://ic_add_image.png").setWidth(20));
			
			// Sets an href of show.MeShowAdd on the right header icon before BindDiv binds it;
			// complete binds the list rows the same way.
			mainright.setAttribute("href","show.MeShowAdd");
			bind.BindDiv("main-right");
			// Loads tab 1 on open; the loop then binds the three tab buttons show-1 to show-3.
			getmenu(1);
			
			for(int i=1;i<=3;i++){
				menu(i);
			}
			
			((Div)Element.getById("find")).onBottomOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page page, Element target) {
					// On the last page only a tip is shown. Otherwise the next page of the current
					// tab is requested: for example, type 3 with currpage 1 and countpage 3 sends
					// m=getlist&show_type=1&page=2 under "get_show_list".
					if(currpage == countpage){
						tip("没有更多了...");
					}else{
						currpage ++;
						bind.showLoading();
						// 与getmenu同样的接口和任务：线下展览showlist，群展、个展getlist
						new JsonRequestor(type == 1 ? "load_show_list" : "get_show_list","http://app.example/index.php?module=dms&act=show&m="+m+(type == 1 ? "&type=1" : "&show_type="+(type == 2 ? 2 : 1))+"&page="+currpage).go();
					}
				}
			});
			
		} catch (Exception e) {}
	}
	
	/**
	 * Binds the tab button show-<type>. On release it walks all three tabs and removes any
	 * existing list-<n> container. The tapped tab has its paging reset to 1, its request sent, a
	 * new empty list-<type> container and a bottom border of 3. The other tabs lose their border.
	 */
	public void menu(final int type){
		Element.getById("show-"+type).onTouch(new TouchEvent(){
			@Override
			public void down(Page page, Element target) {}
			@Override
			public void up(Page page, Element target) {
				Div oplist = (Div)Element.getById("oplist");
				for(int i=1;i<=3;i++){
					Div show = (Div)Element.getById("show-"+i);
					
					if(Element.getById("list-"+i) != null){
						
						oplist.removeChild(Element.getById("list-"+i));
					}
						
					if(i == type){
						currpage = 1;
						getmenu(i);
						oplist.append(new Div().setId("list-"+i).setWidth(1.0f).setHalign(5));
						show.setBorderWidth(0,0,3,0);
					}else{
						show.setBorderWidth(0);
					}
				}
			}
			@Override
			public void move(Page page, Element target) {}
			@Override
			public void cancel(Page page, Element target) {}
		});
	}
	
	public void getmenu(int type){
		this.type = type;
		// Shown until complete or error hides it.
		bind.showLoading();
		// Types other than 1 to 3 still set this.type and show the loading indicator, but send no
		// request.
		if(type == 1){
			m = "showlist";
			new JsonRequestor("load_show_list","http://app.example/index.php?module=dms&act=show&m="+m+"&type=1").go();
		}else if(type == 2){
			m = "getlist";
			new JsonRequestor("get_show_list","http://app.example/index.php?module=dms&act=show&m="+m+"&show_type=2").go();
		}else if(type == 3){
			m = "getlist";
			new JsonRequestor("get_show_list","http://app.example/index.php?module=dms&act=show&m="+m+"&show_type=1").go();
		}
	}
	
	@Override
	public void complete(String mission, Object data) {
		try {
			super.complete(mission, data);
			
			if("load_show_list".equals(mission)){
				bind.hideLoading();
				
				JSONObject json = (JSONObject)data;
				// Total page count; a non-numeric message throws and is logged by the catch below.
				countpage = Integer.parseInt(json.getString("message"));
				
				JSONArray datajson = json.getJSONObject("data").getJSONArray("list");
				
				// Rows are built into the current tab's container; an empty list only adds a tip.
				UIFactory.build(Schema.parse("assets://serve/serve.show.body.foreach.html"), datajson, Element.getById("list-"+type));
				if(datajson.length() <= 0){
					tip("暂无展览");
				}
				
				for(int i=0;i<datajson.length();i++){
					JSONObject item = datajson.getJSONObject(i);
					Div itemdiv = (Div)Element.getById("show-"+item.getInt("sid"));
					// Rows get href ServeShowContent when type is 1 and show.MeShowContent
					// otherwise, each with the show's sid as parameter.
					if(type == 1){
						itemdiv.setAttribute("href", "ServeShowContent");
					}else{
						itemdiv.setAttribute("href","show.MeShowContent");
					}
					
					itemdiv.setAttribute("parameter", Integer.toString(item.getInt("sid")));
					bind.BindDiv("show-"+item.getInt("sid"));
				}
				
			}if("get_show_list".equals(mission)){
				bind.hideLoading();
				
				JSONObject json = (JSONObject)data;
				countpage = Integer.parseInt(json.getString("message"));
				JSONArray datajson = json.getJSONObject("data").getJSONArray("list");
				UIFactory.build(Schema.parse("assets://show/show.foreach.html"), datajson, Element.getById("list-"+type));
				
				if(datajson.length() <= 0){
					tip("暂无展览");
				}
					
				for(int i=0;i<datajson.length();i++){
					JSONObject item = datajson.getJSONObject(i);
					Div showdiv = (Div)Element.getById("show-list-"+item.getInt("sid"));
					
					// Items of type 0 are labelled by show_type. Value 1 removes people-div-<sid>
					// from its row, hides the opus and apply parts and sets the 个展 label and icon;
					// value 2 sets the 群展 label and icon.
					if(item.getInt("type") == 0){
						Span showspan = (Span)Element.getById("show-type-"+item.getInt("sid"));
						Image showimg = (Image)Element.getById("show-type-img-"+item.getInt("sid"));
						
						if(item.getInt("show_type") == 1){
							Element.getById("show-row-"+item.getInt("sid")).removeChild(Element.getById("people-div-"+item.getInt("sid")));
							Div inopus = (Div)Element.getById("opus-"+item.getInt("sid"));
							inopus.setDisplay("none");
							Span apply = (Span)Element.getById("apply-"+item.getInt("sid"));
							apply.setDisplay("none");
							
							showspan.setText("个展");
							showimg.setSrc("res://dashboard_profile_default.png");
						}else if(item.getInt("show_type") == 2){
							showspan.setText("群展");
							showimg.setSrc("res://upgrade_features_images.png");
						}
					}
					
					if(m.equals("inshow")){
						Span state = (Span)Element.getById("state-"+item.getInt("sid"));
						
						if(item.getInt("state") == 0){
							state.setText("未审核");
						}else if(item.getInt("state") == 1){
							state.setText("审核通过");
						}else if(item.getInt("state") == 2){
							state.setText("拒绝");
						}
					}
					
					// Both the row and its opus-list-<sid> link carry the show id as parameter
					// before BindDiv binds them.
					showdiv.setAttribute("parameter",Integer.toString(item.getInt("sid")) );
					bind.BindDiv("show-list-"+item.getInt("sid"));
					
					Div opuslist = (Div)Element.getById("opus-list-"+item.getInt("sid"));
					opuslist.setAttribute("parameter", Integer.toString(item.getInt("sid")));
					bind.BindDiv("opus-list-"+item.getInt("sid"));
				}
				
			}
		} catch (Exception e) {
			log(e);
		}
	}

	/**
	 * Hides the loading indicator when a request fails.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
