/*
 * Shows and edits the student's sex, birthday and location. onLoad requests the profile with
 * "get_info" and attaches handlers: the birthday row opens a date picker and saves the picked
 * date, the sex rows either open the selection list or save a choice, and person-3 goes through
 * the shared helper. resume sends get_info again, so the rows refresh each time the page returns
 * to the foreground. complete fills the three text spans from that reply.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.OnDatePickedEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingProfilePersonBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.util.Calendar;

import org.json.JSONObject;

//修改个人信息
public class SettingPerson extends Page {

	Student student = null;
	BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingProfilePersonBody.generate();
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

			// The indicator stays up until get_info completes or fails, since complete and error
			// are the only places that hide it.
			bind.showLoading();
			bind.SpanText((Span) Element.getById("main-title"), "个人信息");

			bind.BindBack();

			new JsonRequestor("get_info", "http://api.example/index.php?module=dms&act=user&user_id="
					+ student.getUserId()).go();

			// 选择生日
			Element.getById("person-2").onTouch(new TouchEvent() {
				@Override
				public void up(Page page, Element div) {
					// The down, up and cancel handlers pass "down" or "up" to DivSetBC; cancel
					// passes "up", the same as a release.
					Div divu = (Div) div;
					bind.DivSetBC(divu, "up");

					// The picker opens on today's date; Calendar.MONTH counts from 0, so January
					// is 0.
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);

					pickDate(year, month, day, new OnDatePickedEvent() {
						@Override
						public void on(int year, int month, int date) {

							// Turns the zero-based month back into 1 to 12: month 2 becomes "3",
							// giving a string like 2000-3-7, with no zero padding on month or day.
							String Month = Integer.toString(month + 1);

							Span birthday = (Span) Element.getById("birthday");
							// The span changes before the save request is sent, so it shows the
							// new date whatever the reply.
							birthday.setText(year + "-" + Month + "-" + date);

							new JsonRequestor("set_date", "http://api.example/index.php?module=dms&act="
									+ "user&m=date&date=" + year + "-" + Month
									+ "-" + date + "&user_id="
									+ student.getUserId() + "&type=1").go();
						}
					});

				}

				@Override
				public void down(Page page, Element div) {
					Div divu = (Div) div;
					bind.DivSetBC(divu, "down");

				}

				@Override
				public void move(Page page, Element div) {
				}

				@Override
				public void cancel(Page page, Element div) {
					Div divu = (Div) div;
					bind.DivSetBC(divu, "up");

				}
			});

			bind.BindDiv("person-3");
			// The same handler serves all three ids; which branch runs depends only on whether the
			// touched div has a sex attribute.
			clickview("person-1");
			clickview("sex-1");
			clickview("sex-2");

		} catch (Exception e) {
		}
	}

	@Override
	public void resume() {
		super.resume();

		// Sent without showing the indicator; complete still calls hideLoading for this reply.
		new JsonRequestor("get_info", "http://api.example/index.php?module=dms&act=user&user_id="
				+ student.getUserId()).go();
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);

		if ("get_info".equals(mission)) {
			bind.hideLoading();

			// Expects string fields sex, birthday, province and city; the location span joins
			// province and city with two spaces.
			JSONObject info = ((JSONObject) data).getJSONObject("data");

			Span sex = (Span) Element.getById("sex");
			sex.setText(info.getString("sex"));

			Span birthday = (Span) Element.getById("birthday");
			birthday.setText(info.getString("birthday"));

			Span location = (Span) Element.getById("location");
			location.setText(info.getString("province") + "  "
					+ info.getString("city"));
		}

	}

	protected void clickview(final String name) {
		Element.getById(name).onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element div) {

				String sex = ((Div) div).getAttribute("sex");

				// no "sex" attribute: open the selection list instead of saving
				if (sex == null) {
					Div person = (Div) Element.getById("person");
					// Swaps panels: the person list is hidden and select-sex is shown in its
					// place.
					person.setDisplay("none");

					Div selectsex = (Div) Element.getById("select-sex");
					selectsex.setDisplay("shown");

				} else {
					new JsonRequestor("set_sex", "http://api.example/index.php?module=dms&act="
							+ "user&m=sex&user_id=" + student.getUserId()
							+ "&sex=" + sex).go();

					// Hands off to BindHref with the "SettingPerson" target straight after sending
					// set_sex; complete has no set_sex branch, so the save's reply is not read
					// here.
					bind.BindHref("SettingPerson", "true", "0");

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
	}
	/**
	 * Hides the indicator after a failed request, once the base class has handled it.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
