/*
 * Lists the current user's applications for one service type, with the type taken from "did". The
 * type picks the title from typeNames and is sent with every request. More pages load when the
 * list is scrolled to the bottom, until currpage reaches the count from the last reply. Each reply
 * either builds rows or, when its list is empty, shows a placeholder message.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlServeServeMyApplicationBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeMyApplication extends Page{
	public int type = 1;
	BindEvent bind = null;
	Student student = null;
	/**
	 * Read as typeNames[type-1], so only types 1 to 7 give a title; any other value throws inside
	 * onLoad's try, and the rest of setup, including the first request, is skipped.
	 */
	String[] typeNames ={"展览","代售","拍卖","采访","签约","报名","点评"};
	String[] menu ={"ServeShow","ServeSale","ServeAuction","ServeInterview","ServeSigning","ServeApply"};
	public int currpage = 1;// 当前页数
	public int countpage = 1;// 总页数
	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	protected Element createBody() throws Exception {
		return HtmlServeServeMyApplicationBody.generate();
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
			student = new Student();
			bind = new BindEvent();
			// When getInt yields 0, the string form is parsed instead, so a "did" of "3" gives
			// type 3; a non-numeric string throws and ends setup.
			type = getInt("did")==0?Integer.parseInt(getString("did")):getInt("did");
			bind.showLoading();
			bind.BindBack();
			// For type 3 the title reads "拍卖申请".
			bind.SpanText((Span) Element.getById("main-title"),typeNames[type-1]+"申请");
			new JsonRequestor("load_apply","http://app.example/index.php?module=dms&act=serve&m=myapplication&type="+type+"&user_id=" + student.getUserId()).go();
			((Div) Element.getById("my-list")).onBottomOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page sender, Element element) {
					// Same paging rule as the other lists: stop with a tip once currpage equals
					// the count from the last reply.
					if (currpage == countpage) {
						tip("没有更多了...");
					} else {
						currpage++;
						bind.showLoading();
						new JsonRequestor("load_apply","http://app.example/index.php?module=dms&act=serve&m=myapplication&type="+type+"&user_id=" + student.getUserId()+ "&page=" + currpage).go();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_apply".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// The "message" field is the total page count as a string.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray apply = json.getJSONObject("data").getJSONArray("list");// list数组
			// An empty reply adds a placeholder instead of rows; this also happens for an empty
			// later page, which then puts the placeholder after earlier rows.
			if(apply.length()>0){
				UIFactory.build(Schema.parse("assets://serve/serve.my.application.foreach.html"), apply, Element.getById("applylist"));
			}else{
				((Div) Element.getById("applylist")).setAlign(5,2).setBackgroundColor(0xffffffff).setHeight(200).setWidth(1.0f).append(new Span().setText("没有找到您的申请记录").setColor(Attribute.color(0xafafaf)).setSize(18));
			}
			
		}
	}

	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
