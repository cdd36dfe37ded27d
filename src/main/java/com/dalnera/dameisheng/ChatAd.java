/*
 * Shows the daily feed for the logged-in student and turns each entry into a link. onLoad sends a
 * get_daily request. complete builds the rows from an asset template, then gives each row a target
 * page chosen by kind and show_type, with fid as its parameter.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.gen.HtmlChatAdBody;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAd extends Page{
	BindEvent bind = null;
	Student student = null;
	@Override
	public boolean isLogin() {
		return true;
	}
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlChatAdBody.generate();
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
			student = new Student();
			bind.BindBack();
			bind.SpanText(((Span)Element.getById("main-title")), "美生日报");
			bind.showLoading();
			new JsonRequestor("get_daily","http://chat.example/index.php"+"?module=dms&act=chat&m=getdaily"+"&user_id="+student.getUserId()).go();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void complete(String mission,Object data)throws Exception{
		super.complete(mission, data);
		if("get_daily".equals(mission)){
			bind.hideLoading();
			JSONArray chatlist = ((JSONObject)data).getJSONObject("data").getJSONArray("list");
			// The template has to produce ids of the form item-<did> for the lookups in the loop
			// below.
			UIFactory.build(Schema.parse("assets://chat.ad.foreach.body.html"), chatlist, Element.getById("body"));
			for(int i = 0;i<chatlist.length();i++){
				JSONObject info = chatlist.getJSONObject(i);
				Div item_div = ((Div)Element.getById("item-"+info.getInt("did")));
				item_div.setAttribute("parameter", "" + info.getInt("fid"));
				// kind 1 opens show.MeShowContent when show_type is 0 and ServeShowContent
				// otherwise; kind 2 opens MeOpusDetails and kind 3 ServeAuctionSite. Other kinds
				// get no href but are still bound.
				if(info.getInt("kind")==1){
					if(info.getInt("show_type")==0){
						item_div.setAttribute("href","show.MeShowContent");
					}else{
						item_div.setAttribute("href", "ServeShowContent");
					}
				}else if(info.getInt("kind")==2){
					item_div.setAttribute("href","MeOpusDetails");
				}else if(info.getInt("kind")==3){
					item_div.setAttribute("href","ServeAuctionSite");
				}
				bind.BindDiv("item-"+info.getInt("did"));
			}
		}
	}
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// A failure of any mission hides the loading indicator.
		bind.hideLoading();
	}
}
