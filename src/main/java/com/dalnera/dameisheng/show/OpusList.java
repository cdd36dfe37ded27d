/*
 * Shows the entries of one show as a slideshow. onLoad reads the show id from "did", sets the
 * header and sends "get_slideshow". complete then shows either a placeholder text or a Slideshow
 * with one image per returned item.
 */
package com.dalnera.dameisheng.show;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowOpusList;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpusList extends Page {
	protected BindEvent bind = null;
	
	/**
	 * Taken from the "did" page parameter and used only in the request query; for example, sid 7
	 * gives m=showopus&sid=7.
	 */
	protected int sid = 0;

	
	@Override
	protected Element createBody() throws Exception {
		return HtmlShowShowOpusList.generate();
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
			bind = new BindEvent();
			
			sid = getInt("did");
			
			bind.BindBack();
			((Span)Element.getById("main-title")).setText("参展作品");
			
			new JsonRequestor("get_slideshow","http://app.example/index.php?module=dms&act=show&m=showopus&sid="+sid).go();
			
		} catch (Exception e) {}
	}
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("get_slideshow".equals(mission)){
			JSONObject json = (JSONObject)data;
			JSONArray datajson = json.getJSONObject("data").getJSONArray("list");
			
			Div slide = (Div)Element.getById("slide");
			// An empty list shrinks "slide" to height 20 and shows grey placeholder text instead
			// of a slideshow.
			if(datajson.length() <= 0){
				slide.setHeight(20).append(new Span().setSize(18).setColor(Attribute.color(0xafafaf)).setText("暂无参展作品..."));
			}else{
				// The slideshow fills its parent and gets the id "slideshow", so the next line can
				// fetch it back by that id. Each item's "img" becomes one slide, in list order.
				slide.append(new Slideshow().setWidth(1.0f).setHeight(1.0f).setBackgroundColor(Attribute.color(0xffffff)).setId("slideshow"));
				Slideshow show = (Slideshow)Element.getById("slideshow");
				for(int i=0;i<datajson.length();i++){
					JSONObject item = datajson.getJSONObject(i);
					
					show.append(new Image().setSrc(item.getString("img")));
				}
			}
		}
	}
}
