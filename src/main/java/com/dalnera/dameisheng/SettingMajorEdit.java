/*
 * Lets the current student view and change a stored major name through one text input. onLoad
 * builds the page, asks the server for the stored major with a "get_major" request, and wires the
 * confirm label in the title bar; complete then fills the input or closes the page, depending on
 * which mission returned. The shared bind helper shows the loading indicator before each request,
 * and complete and error both hide it, so a finished or failed request clears the indicator.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingProfileNikenameBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONObject;

//修改专业
public class SettingMajorEdit extends Page {

	/**
	 * Created in onLoad; complete and error both call bind, so they depend on onLoad having run
	 * first.
	 */
	Student student = null;
	BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingProfileNikenameBody.generate();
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
			// Supplies the user id placed in both request URLs.
			student = new Student();
			bind = new BindEvent();

			bind.BindBack();

			bind.SpanText((Span) Element.getById("main-title"), "请输入专业名称");

			Input input=(Input)Element.getById("nikename");
			// Leaves the field with no default text, so it stays empty until get_major fills it
			// in.
			input.setDefaultText("");
			
			Span tip = (Span) Element.getById("tip");
			tip.setDisplay("none");

			Div mainright = (Div) Element.getById("main-right");
			// The label goes into main-right, and the whole main-right container, not just the
			// label, gets the touch handler below.
			mainright.append(new Span().setText("确定").setSize(18)
					.setColor(Attribute.color(0x89ff)));

			bind.showLoading();
			// The reply arrives later in complete under the mission name "get_major".
			new JsonRequestor("get_major", "http://api.example/index.php?module=dms&act=user&m=major&user_id="
					+ student.getUserId()).go();

			Element.getById("main-right").onTouch(new TouchEvent() {

				@Override
				public void up(Page page, Element div) {

					// Read when the finger lifts, so the server receives whatever is in the field
					// then: the loaded major if nothing was edited.
					final String content = ((Input) Element.getById("nikename"))
							.getText();

					try {
						bind.showLoading();
						// Encoding the text as UTF-8 keeps spaces, ampersands and non-ASCII
						// characters from breaking the query string; URLEncoder turns a space into
						// "+".
						new JsonRequestor("set_major", "http://api.example/index.php?module=dms&act="
								+ "user&m=major&user_id="
								+ student.getUserId() + "&major="
								+ URLEncoder.encode(content,"UTF-8")).go();
					} catch (Exception e) {
					} 
				}

				@Override
				public void down(Page page, Element div) {

				}

				@Override
				public void move(Page page, Element div) {

				}

				@Override
				public void cancel(Page page, Element div) {

				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);

		if ("get_major".equals(mission)) {
			bind.hideLoading();

			// Expects data.major.major to hold the current major; a missing key makes the JSON
			// getters throw out of complete.
			JSONObject major = ((JSONObject) data).getJSONObject("data")
					.getJSONObject("major");
			
			Input input=(Input)Element.getById("nikename");
			input.setText(major.getString("major"));
		}else if ("set_major".equals(mission)) {
			bind.hideLoading();

			// Closes the page as soon as the save is answered, without reading the reply.
			finish();
		}
	}

	/**
	 * Runs for a failure of either request and hides the indicator after the base class has
	 * handled the error.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
