/*
 * Shows the application form for one exhibition, taking its sid from the "did" page parameter. On
 * load it shows the apply section of the shared body, requests the exhibition's info into
 * "show_info" and binds the submit button. Submit checks the name and phone the same way as the
 * sale form, then sends kind=1 with the exhibition sid. Replies are handled in complete under
 * "load_info" and "apply_submit".
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeShowApply extends Page {
	Student student = null;
	BindEvent bind = null;
	public int sid = 0;

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	protected Element createBody() throws Exception {
		// Uses the same body template as the exhibition list page; onLoad then hides its list
		// section and shows the apply section.
		return UIFactory.build(Schema
				.uri("assets://serve/serve.show.body.html"));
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
		student = new Student();
		bind = new BindEvent();
		sid = this.getInt("did");
		((Div) Element.getById("list")).setDisplay("none");
		((Div) Element.getById("apply")).setDisplay("shown");
		// This request includes user_id, while the one in ApplySelectShow sends only sid.
		new JsonRequestor("load_info",
				"http://app-server.example/index.php?module=dms&act=show&m=show&sid="
						+ sid + "&user_id=" + student.getUserId()).go();
		this.ApplyInfoSubmit();
		((Input) Element.getById("real_name")).setText(student.getUsername());
	}

	/**
	 * Binds touch release on the given element to re-request info for the current sid, rebind
	 * submit and refill the contact name.
	 */
	public void ApplySelectShow(String divid) {
		Element.getById(divid).onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element e) {

			}

			@Override
			public void up(Page page, Element e) {
				new JsonRequestor("load_info",
						"http://app-server.example/index.php?module=dms&act=show&m=show&sid="
								+ sid).go();
				ApplyInfoSubmit();
				((Input) Element.getById("real_name")).setText(student
						.getUsername());
			}

			@Override
			public void move(Page page, Element e) {

			}

			@Override
			public void cancel(Page page, Element e) {

			}
		});

	}

	public void ApplyInfoSubmit() {
		Element.getById("submit").onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element e) {
			}

			@Override
			public void up(Page page, Element e) {
				String name = ((Input) Element.getById("real_name")).getText();
				String phone = ((Input) Element.getById("phone")).getText();
				// An empty name is rejected first; the phone is checked with bind.isMobile only
				// when a name is present.
				if ("".equals(name)) {
					page.tip("请输入联系人");
				} else {
					if (!bind.isMobile(phone)){
						page.tip("请输入正确的手机号码");
					}
					else {
						try {
							// Only the name is URL-encoded; the phone is inserted as typed after
							// isMobile accepted it.
							new JsonRequestor(
									"apply_submit",
									"http://app-server.example/index.php?module=dms&act=serve&m=application&kind=1&obj_id="
											+ sid + "&user_id="
											+ student.getUserId() + "&phone="
											+ phone + "&name="
											+ URLEncoder.encode(name, "UTF-8"))
									.go();
						} catch (Exception e1) {
							// The qualified this reaches the page's log method from inside the
							// anonymous handler.
							ServeShowApply.this.log(e1);
						}
					}
				}
			}

			@Override
			public void move(Page page, Element e) {
			}

			@Override
			public void cancel(Page page, Element e) {

			}
		});
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_info".equals(mission)) {
			JSONArray show = ((JSONObject) data).getJSONObject("data")
					.getJSONArray("list");
			// The info template is built from the "list" array into "show_info", and the first
			// entry's show_name becomes the title, so an empty list throws.
			UIFactory.build(Schema.parse("assets://serve/serve.show.info.html"),
					show, Element.getById("show_info"));
			JSONObject result = show.getJSONObject(0);
			bind.SpanText((Span) Element.getById("main-title"),
					result.getString("show_name"));
		} else if ("apply_submit".equals(mission)) {
			// 后台收下申请才算成功
			if ("ok".equals(((JSONObject) data).getString("message"))) {
				// Runs only when the reply's "message" is "ok"; any other value shows the failure
				// tip.
				bind.BindHref("show.ShowList", "true", "1");
				tip("申请成功！");
			} else {
				tip("申请失败，请重试！");
			}
		}
	}
}
