/*
 * Shows all works offered for consignment (opus_list type 2), page by page as the list is scrolled
 * to the bottom. The first reply rebuilds the "lsititme" container from scratch. Once the list has
 * been scrolled, each later reply appends to it. For each item the decoded name is written into
 * its name span, and the row gets its id and a touch binding.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlServeServeSaleBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeSale extends Page {
	Student student = null;
	BindEvent bind = null;
	public int currpage = 1;// 当前页数
	public int countpage = 1;// 总页数
	/**
	 * Set on the first bottom scroll and never reset, so every later reply appends rather than
	 * rebuilding.
	 */
	public boolean BottomOverScroll = false;// 是否已上拉加载过更多
	@Override
	protected Element createBody() throws Exception {
		return HtmlServeServeSaleBody.generate();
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
	public int exitTransition() {
		return 0;
	}
	@Override
	protected void onLoad() {
		try {
			student = new Student();
			bind = new BindEvent();
			bind.SpanText((Span) Element.getById("main-title"), "所有代售");
			new JsonRequestor("load_sale_list",
					"http://app.example/index.php?module=dms&act=opus&m=opus_list&type=2").go();
			// The loading indicator is shown after the request starts; both complete and error
			// hide it.
			bind.showLoading();
			bind.BindDiv("sale-2");

			((Div) Element.getById("sale-list")).onBottomOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page sender, Element element) {
					// Set before the page check, so even a scroll that only shows "no more" marks
					// later replies as appends.
					BottomOverScroll = true;
					if (currpage == countpage) {
						tip("没有更多了...");
					} else {
						currpage++;
						bind.showLoading();
						new JsonRequestor("load_sale_list",
								"http://app.example/index.php?module=dms&act=opus&m=opus_list&type=2&page="
										+ currpage).go();
					}
				}
			});
			bind.BindBack();
		} catch (Exception e) {
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_sale_list".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// The "message" field is the total page count; paging stops when currpage equals it.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray sale = json.getJSONObject("data").getJSONArray("list");
			Div listDiv = (Div) Element.getById("salelist");
			// Before any scroll, the old "lsititme" child is removed and an empty one is added, so
			// rows from an earlier load are cleared.
			if (BottomOverScroll == false) {
				listDiv.removeChild(Element.getById("lsititme"));
				listDiv.append(new Div().setId("lsititme").setAlign(4, 2));
			}
			UIFactory.build(Schema.parse("assets://serve/serve.sale.body.foreach.html"), sale,Element.getById("lsititme"));
			for (int i = 0; i < sale.length(); i++) {
				JSONObject  info = sale.getJSONObject(i);
				Div div = (Div)Element.getById("goods-"+info.getInt("id"));
				// Names arrive URL-encoded and are decoded as UTF-8, replacing the text the
				// template put in the name span.
				String name = URLDecoder.decode(info.getString("name"), "UTF-8");
					((Span) Element.getById("name-"+info.getInt("id"))).setText(name);
					// The id is stored as a string "parameter" on the row before BindDiv binds it.
					div.setAttribute("parameter", Integer.toString(info.getInt("id")));
					bind.BindDiv("goods-"+info.getInt("id"));
			}
		}
	}

	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Clears the loading indicator after any failed list request.
		bind.hideLoading();
	}
}
