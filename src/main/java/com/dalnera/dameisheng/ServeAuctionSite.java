/*
 * Shows the sessions of one auction site and then the works of a chosen session. onLoad requests
 * the site chosen by "did". Its reply builds the session rows and binds a touch handler to each of
 * them. A tap hides the list, shows the works area and requests that session's works. The works
 * reply builds rows that each carry the work id and the page name "MeOpusDetails".
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlServeServeAuctionBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeAuctionSite extends Page {
	public int mid = 0;
	BindEvent bind =null;
	@Override
	protected Element createBody() throws Exception {
		return HtmlServeServeAuctionBody.generate();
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
			mid = getInt("did");
			bind.showLoading();
			bind.BindBack();
			// The reply is handled under "load_site" in complete.
			new JsonRequestor("load_site", "http://app.example/index.php?module=dms&act=auction&m=site&id="+ mid).go();
		} catch (Exception e) {
		}

	}
	//点击专场出现对应的作品列表
	public void opus(final int aid){
		// Rows built from the "load_site" reply must carry the id "row-l" plus the session id for
		// this lookup to find them.
		Element.getById("row-l" + aid).onTouch(new TouchEvent() {
			public void down(Page sender, Element element) {

			}

			public void up(Page sender, Element element) {
				bind.showLoading();
				((Div) Element.getById("list")).setDisplay("none");
				((Div) Element.getById("opus_list")).setDisplay("shown");
				// The reply is handled under "load_opus" and fills "opus_list", which was just
				// made visible.
				new JsonRequestor("load_opus", "http://app.example/index.php?module=dms&act=auction&m=opus&id="+ aid).go();
			}

			public void move(Page sender, Element element) {

			}

			public void cancel(Page sender, Element element) {

			}
		});
	}
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_site".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			// Here the "message" field is the page title, not a page count as on the other list
			// pages.
			bind.SpanText((Span) Element.getById("main-title"),json.getString("message"));
			JSONArray auctions = json.getJSONObject("data").getJSONArray("list");
			UIFactory.build(Schema.parse("assets://serve/serve.auction.body.foreach.html"), auctions, Element.getById("list"));
			for (int i = 0; i < auctions.length(); i++) {
				JSONObject  info = auctions.getJSONObject(i);
				// Binds one touch handler per session, each capturing its own id.
				opus(info.getInt("id"));
			}
		}else if ("load_opus".equals(mission)) {
			bind.hideLoading();
			JSONArray opus = ((JSONObject)data).getJSONObject("data").getJSONArray("list");
			UIFactory.build(Schema.parse("assets://serve/serve.auction.body.foreach.html"), opus, Element.getById("opus_list"));
			for (int i = 0; i < opus.length(); i++) {
				JSONObject  info = opus.getJSONObject(i);
				((Div) Element.getById("row-o"+info.getInt("id"))).setAttribute("parameter", ""+info.getInt("id")).setAttribute("href", "MeOpusDetails");
				bind.BindDiv("row-o"+info.getInt("id"));
			}
		}
	}

	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Clears the loading indicator that both requests show.
		bind.hideLoading();
	}
}
