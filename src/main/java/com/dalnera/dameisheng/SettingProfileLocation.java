/*
 * Lets the student pick a province and then a city, saving each choice as it is made. onLoad
 * renders the province list from the JSON text of Config.province() and attaches a handler to each
 * province's id; a province tap saves it, hides the province panel and requests its cities with
 * "get_city". complete rebuilds the city list from that reply and attaches a handler to each city,
 * whose tap saves the city and closes the page.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingProfileLocationBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

//选择所在地
public class SettingProfileLocation extends Page {

	BindEvent bind = null;
	Student student = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingProfileLocationBody.generate();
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
	protected void onLoad() throws Exception {
		try {
			student = new Student();
			bind = new BindEvent();

			bind.BindBack();

			((Span) Element.getById("main-title")).setText("选择所在地");

			// Expects an object whose data array holds entries with an integer cid; each cid must
			// match a rendered element id "province-<cid>".
			JSONObject province = new JSONObject(
					new Config().province());

			JSONArray provincedata = province.getJSONArray("data");

			// Renders one item per array entry into province-item; it must come before the loop,
			// because province() finds the rows by id.
			UIFactory.build(Schema.parse("assets://setting/setting.province.foreach.html"), provincedata, Element.getById("province-item"));

			for (int i = 0; i < provincedata.length(); i++) {

				province(provincedata.getJSONObject(i).getInt("cid"));
			}

		} catch (Exception e) {
			// Any failure here is logged and the rest of the setup is skipped.
			log(e);
		}

	}

	protected void province(final int pid) {
		Element.getById("province-" + pid).onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element div) {
				// The indicator stays up until get_city completes or fails; complete has no branch
				// for set_province.
				bind.showLoading();

				Div province = (Div) Element.getById("province");
				province.setDisplay("none");

				// set_province and get_city are both sent at once, without waiting for each other.
				new JsonRequestor("set_province", "http://api.example/index.php?module=dms&act="
						+ "user&m=location&user_id=" + student.getUserId()
						+ "&pid=" + pid).go();

				new JsonRequestor("get_city", "http://api.example/index.php?module=dms&act=getcity&pid=" + pid)
						.go();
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

	protected void city(final int cid) {
		// For example, cid 12 binds element "city-12"; the ids come from the cid values in the
		// get_city list.
		Element.getById("city-" + cid).onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element div) {

				new JsonRequestor("set_city", "http://api.example/index.php?module=dms&act="
						+ "user&m=location&user_id=" + student.getUserId()
						+ "&cid=" + cid).go();

				// The page closes right after set_city is sent, so its reply is not shown here.
				page.finish();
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

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);

		if ("get_city".equals(mission)) {
			bind.hideLoading();

			Div city = (Div) Element.getById("city");
			city.setDisplay("shown");
            
			
			// replace the previous city list with a fresh container
			Div cityborder=(Div)Element.getById("cityborder");
			// Removing citylist and adding a new one with the same id stops a second province's
			// cities from being added to the first list, and lets getById below find the new
			// container.
			cityborder.removeChild(Element.getById("citylist"));
			cityborder.append(new Div().setId("citylist"));
			// Expects data.list, an array of city objects that each have an integer cid.
			JSONArray cities = ((JSONObject) data).getJSONObject("data")
					.getJSONArray("list");

			
			UIFactory.build(Schema.parse("assets://setting/setting.profile.location.body."
					+ "foreach.html"), cities, Element.getById("citylist"));
			
			for (int i = 0; i < cities.length(); i++) {

				city(cities.getJSONObject(i).getInt("cid"));
			}
		}
	}

	/**
	 * Hides the indicator after a failed request, such as a get_city that never answered.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
