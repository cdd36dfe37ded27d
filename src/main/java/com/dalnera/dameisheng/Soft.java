/*
 * Fetches a list of recommended apps from a remote service and renders it. onLoad starts one soft
 * request for page 1 with rownum=30. complete hides the loading indicator and passes the reply's
 * data array to the soft.foreach template, which fills the list element.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSoftBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class Soft extends Page {
	BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlSoftBody.generate();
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
		try{
		bind = new BindEvent();
		bind.BindBack();
		bind.SpanText((Span)Element.getById("main-title"), "应用推荐");
		bind.showLoading();
		new JsonRequestor(
				"soft",
				"http://apps.example/recomment/appsoft.jsp?app=dameisheng&device=android&p=1&rownum=30"
				).go();
		}
		catch(Exception e){
		}
	}
		@Override
		public void complete(String mission, Object data) throws Exception {
			super.complete(mission, data);
			if ("soft".equals(mission)) {
				bind.hideLoading();
				// The reply must be an object holding a data array, and each entry needs a title
				// string, or getString in the loop throws before anything is built.
				JSONArray soft = ((JSONObject) data).getJSONArray("data");
				for(int i=0;i<soft.length();i++){
					if(soft.getJSONObject(i).getString("title").equals("大美生")){
					}
				}
				UIFactory.build(
						Schema.parse("assets://soft.foreach.html"),
						soft,
						Element.getById("list")
						);
			}
		}

		public void error(String mission, Exception e) throws Exception {
			super.error(mission, e);
			bind.hideLoading();
		}
	}
