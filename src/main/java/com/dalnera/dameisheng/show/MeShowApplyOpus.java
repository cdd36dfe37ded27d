/*
 * Shows a read-only, paged list of works for the id passed in did, with a back button that closes
 * the page. onLoad requests the first page as load_opus. Each reply in complete sets countpage and
 * appends rows from the shared work template, and bottom overscroll requests the next page until
 * currpage reaches countpage. No selection handler is bound on the rows.
 */
package com.dalnera.dameisheng.show;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowApplyOpus;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeShowApplyOpus extends Page {
	BindEvent bind = null;
	public int currpage = 1;
	public int countpage = 1;
	public int mid = 0;
	@Override
	protected Element createBody() throws Exception {
		return HtmlShowShowApplyOpus.generate();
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
			bind = new BindEvent();
			// Id passed as did; every list request filters by it as mid.
			mid = this.getInt("did");
			final Div mainback = (Div)Element.getById("main-back");
			mainback.append(new Image()
				.setSrc("res://back_icon.png")
				.setWidth(20)
			);
			Element.getById("main-back").onTouch(new TouchEvent() {
				
				@Override
				public void up(Page page, Element element) {
					finish();
				}
				
				@Override
				public void move(Page page, Element element) {
					
				}
				
				@Override
				public void down(Page page, Element element) {
					
				}
				
				@Override
				public void cancel(Page page, Element element) {
					
				}
			});
			bind.SpanText((Span)Element.getById("main-title"), "参展作品");
			bind.showLoading();
			// The first request sends no page value, while overscroll requests always send page
			// explicitly.
			new JsonRequestor("load_opus","http://api.exhibit.example/index.php?module=dms&act=show&m=opus_list&mid="+mid).go();
			((Div)Element.getById("show-body")).onBottomOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page page, Element element) {
					// countpage is 1 until the first reply arrives, so an overscroll before then
					// only shows the no-more tip.
					if(currpage == countpage){
						tip("没有更多了...");
					}else{
						currpage++;
						bind.showLoading();
						new JsonRequestor("load_opus","http://api.exhibit.example/index.php?module=dms&act=show&m=opus_list&mid="+mid+"&page="+currpage).go();
					}
				}
			});
		} catch (Exception e) {
			
		}
		
	}
	@Override
	public void complete(final String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("load_opus".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data; 
			// The page count arrives as a string in message, and parseInt throws if it isn't
			// numeric.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray opus = json.getJSONObject("data").getJSONArray("list");
			// Rows are appended to listitme, so earlier pages stay, and each row's goods- and
			// name- elements are looked up by work id. Names arrive URL-encoded and are decoded as
			// UTF-8.
			UIFactory.build(Schema.parse("assets://me/me.opus.body.foreach.html"), opus, Element.getById("listitme"));
			for (int i = 0; i < opus.length(); i++) {
				JSONObject info = opus.getJSONObject(i);
				Div div = (Div)Element.getById("goods-"+info.getInt("id"));
				div.setAttribute("parameter", Integer.toString(info.getInt("id")));
				String name = URLDecoder.decode(info.getString("name"), "UTF-8");
				((Span)Element.getById("name-"+info.getInt("id"))).setText(name);
			}
		}
	}
	/**
	 * Clears the loading indicator for any failed request after the base error handling.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
