/*
 * Shows the signed-in user's ranking. onLoad sets the title, shows a loading indicator and
 * requests get_ranking for the student's user id. complete() fills the avatar, nickname, a
 * personal total and index, and a logo, name, total and index from the "data" object of the reply.
 * error() hides the indicator again.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeMyRankingBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class MeMyRanking extends Page {

	BindEvent bind = null;
	Student student = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeMyRankingBody.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		// Supplies no navigator element for this page.
		return null;
	}

	@Override
	protected void onLoad() {
		student = new Student();
		bind = new BindEvent();
		this.bind.BindBack();
		bind.SpanText((Span) Element.getById("main-title"), "我的排行");
		bind.showLoading();
		// A user id of 0 is still sent, because this page does no sign-in check.
		new JsonRequestor("get_ranking", "http://api.artshop.example/index.php?module=dms&act=total&m=my&uid=" + student.getUserId()).go();
	}

	// 完成一项任务
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_ranking".equals(mission)) {
			bind.hideLoading();
			// Each field is read with getString, so a missing key throws and leaves the remaining
			// spans unfilled.
			JSONObject ranking = ((JSONObject) data).getJSONObject("data");
			((Image) Element.getById("headpic")).setSrc(ranking.getString("headpic"));
			((Span) Element.getById("nikename")).setText(ranking.getString("nikename"));
			((Span) Element.getById("ptotal")).setText(ranking.getString("ptotal"));
			((Span) Element.getById("pindex")).setText(ranking.getString("pindex"));
			((Image) Element.getById("logo")).setSrc(ranking.getString("logo"));
			((Span) Element.getById("name")).setText(ranking.getString("name"));
			((Span) Element.getById("stotal")).setText(ranking.getString("stotal"));
			((Span) Element.getById("sindex")).setText(ranking.getString("sindex"));
		}
	}

	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Clears the indicator so a failed request does not leave the page blocked.
		bind.hideLoading();
	}
}
