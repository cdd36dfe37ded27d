/*
 * Shows a two-tab ranking page where each tab fetches a JSON list under its own mission name and,
 * when the reply arrives, rebuilds the list area from a template. The menu field records the last
 * tab picked, and complete renders only a reply whose mission equals "ranking-" plus that menu, so
 * a late reply for the other tab is dropped. onLoad sets up the shared BindEvent helper, opens the
 * tab chosen by the "did" parameter (2 picks the second tab, any other value the first) and then
 * wires both tab headers to click.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeRankingBody;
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

public class MeRanking extends Page {

	/**
	 * Holds "school" or "people" once click has run and stays empty before that; complete uses it
	 * both to filter replies and to decide how each row links.
	 */
	private String menu = "";
	/**
	 * Created in onLoad; click, complete and error all use it, so they rely on onLoad having run
	 * first.
	 */
	BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeRankingBody.generate();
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
		bind = new BindEvent();
		bind.SpanText((Span)Element.getById("main-title"),"排行");
		bind.BindBack();
		bind.showLoading();
		if(getInt("did") == 2) 
			click(2);
		else
			click(1);
		menu(1);
		menu(2);
	}
	
	/**
	 * Wires the header whose id is "rank-" plus id; only the touch release switches tabs, and
	 * down, move and cancel do nothing.
	 */
	public void menu(final int id){
		Element.getById("rank-"+id).onTouch(new TouchEvent(){
			@Override
			public void down(Page page, Element el) {
			}

			@Override
			public void up(Page page, Element el) {
				click(id);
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
	 * Gives the chosen tab a 3-unit bottom border and clears the other, records menu, then fires
	 * that tab's request; an id other than 1 or 2 shows the spinner and does nothing else.
	 */
	public void click(int id){
		Div rank1 = (Div)Element.getById("rank-1");
		Div rank2 = (Div)Element.getById("rank-2");
		bind.showLoading();
		if(id == 1){
			menu = "school";
			rank1.setBorderWidth(0,0,3,0);
			rank2.setBorderWidth(0);
			new JsonRequestor("ranking-school","http://api.example/index.php?module=dms&act=total").go();
		}else if(id == 2){
			menu = "people";
			rank1.setBorderWidth(0);
			rank2.setBorderWidth(0,0,3,0);
			new JsonRequestor("ranking-people","http://api.example/index.php?module=dms&act=total&m=people").go();
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if(("ranking-"+menu).equals(mission)){//只显示当前栏的回复
			bind.hideLoading();
			JSONArray ranking = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
			Div main = (Div)Element.getById("ranking-main");
			main.removeChild(Element.getById("ranking"));//先删除上次附加内容
			main.append(new Div().setId("ranking"));//再增加本页内容
			// Expands the template once per list entry into the fresh "ranking" div; the loop
			// below looks up the "index-", "ranking-", "ranking-name-", "school-name-" and
			// "school-" elements by each entry's id, so they must exist after this call.
			UIFactory.build(Schema.parse("assets://me/me.ranking.foreach.body.html"), ranking, Element.getById("ranking"));
			for(int i=0;i<ranking.length();i++){
				JSONObject info = ranking.getJSONObject(i);
				
				Div index =  (Div)Element.getById("index-"+info.getString("id"));
				// Ranks below 9 get an icon, so index 3 loads ic_level_3.png; index 9 and above is
				// drawn as orange italic text at size 18.
				if(info.getInt("index") < 9){
					index.append(new Image().setSrc("res://ic_level_" + info.getInt("index") +".png").setWidth(30));
				}else{
					index.append(new Span().setText(info.getInt("index") + "").setSize(18).setItalic(true).setColor(Attribute.color(0xFF6000)));
				}
				
				Div rankingDiv = (Div)Element.getById("ranking-"+info.getString("id"));
				// School rows link to Search with the sid. People rows link to MeSpace with the
				// user_id, put the username in the school-name slot and show it, and add a gender
				// icon: sex 1 gives the female icon, 2 the male icon, and any other value none.
				if("school".equals(menu)){
					rankingDiv.setAttribute("href","Search");
					rankingDiv.setAttribute("parameter", info.getInt("sid")+"");
				}else{
					rankingDiv.setAttribute("href", "MeSpace");
					rankingDiv.setAttribute("parameter", info.getInt("user_id")+"");
					
					((Span)Element.getById("school-name-"+info.getString("id"))).setText(info.getString("username"));
					((Div)Element.getById("school-"+info.getString("id"))).setDisplay("shown");
					
					Div rankingname = (Div) Element.getById("ranking-name-"+info.getString("id"));
					if(info.getInt("sex")==1){
						rankingname.append(new Image().setWidth(15).setSrc("res://gender_female.png").setMargin(0, 0, 0, 3));
					}else if(info.getInt("sex")==2){
						rankingname.append(new Image().setWidth(15).setSrc("res://gender_male.png").setMargin(0, 0, 0, 3));
					}
				}
				
				// Runs after the href and parameter attributes are set on the same div, so BindDiv
				// sees this row's final link.
				bind.BindDiv("ranking-"+info.getString("id"));
			}
		}
	}
	/**
	 * Hides the spinner for any failed mission, whichever tab it belonged to.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
