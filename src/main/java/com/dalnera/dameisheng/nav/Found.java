/*
 * Tab page that binds five entry rows and shows new-item markers on two of them. onLoad and each
 * resume call new_tip, which sends a kind 1 request under mission load_msg and a kind 2 request
 * under get_friend. complete shows found-new-1 or found-new-3 when the matching response's data is
 * positive and hides it otherwise.
 */
package com.dalnera.dameisheng.nav;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.gen.HtmlMainNavigator;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlNavFound;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class Found extends Page {
	BindEvent bind = null;
	Student student = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlNavFound.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return HtmlMainNavigator.generate();
	}

	@Override
	public int exitTransition() {
		return 0;
	}

	@Override
	public void onLoad() {
		try {
			student = new Student();
			bind = new BindEvent();
			bind.SpanText((Span) Element.getById("main-title"), "发现");
			bind.BindNav(3);
			// Rows found-1 through found-5 each get a navigation handler.
			for (int i = 1; i <= 5; i++) {
				bind.BindDiv("found-" + i);
			}
			new_tip();
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	public void resume() {
		super.resume();
		// Markers are refreshed on every return, so they reflect the counts at that moment.
		new_tip();
	}

	public void new_tip() {
		// The two requests differ only in kind and mission name; each response updates its own
		// marker.
		new JsonRequestor("load_msg", "http://api.example/index.php?"
				+ "module=dms&act=user&m=newmsg&kind=1&user_id="
				+ student.getUserId()).go();
		new JsonRequestor("get_friend", "http://api.example/index.php?"
				+ "module=dms&act=user&m=newmsg&kind=2&user_id="
				+ student.getUserId()).go();
	}

	@Override
	public void complete(String mission, Object data) {
		// Any failure, such as a missing marker element or non-integer data, is logged instead of
		// thrown.
		try {
			super.complete(mission, data);
			if ("get_friend".equals(mission)) { // 获取好友新消息条数
				JSONObject json = (JSONObject) data;
				Image new_3 = (Image) Element.getById("found-new-3");
				if (json.getInt("data") > 0) {
					new_3.setDisplay("shown");
				} else {
					new_3.setDisplay("none");
				}
			} else if ("load_msg".equals(mission)) {
				JSONObject json = (JSONObject) data;
				Image new_1 = (Image) Element.getById("found-new-1");
				if (json.getInt("data") > 0) {
					new_1.setDisplay("shown");
				} else {
					new_1.setDisplay("none");
				}
			}
		} catch (Exception e) {
			log(e);
		}
	}
}
