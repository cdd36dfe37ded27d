/*
 * Date picker that steps through year, month and day when "did" is 1, and offers the year alone
 * otherwise. The year and day lists are built as JSON text and rendered through foreach templates.
 * Each generated div then gets a year or day attribute and a touch handler through clickview,
 * which tells the step apart by which attribute the tapped div carries. The fields year and month
 * hold the earlier picks until the final set_date request, and the page closes when that request
 * completes.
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
import com.dalnera.xiaobao.ui.Span;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingDate extends Page {
	/**
	 * Picker mode read from "did": 1 means year, month and day; any other value means year only.
	 */
	int id = 0;
	String year = "";
	String month = "";
	Student student = null;
	BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		return UIFactory.build(Schema
				.uri("assets://setting/setting.date.body.html"));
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
		id = getInt("did");
		bind.BindBack();
		bind.SpanText((Span) Element.getById("main-title"), "选择日期");
		setyear();
	}

	protected void setyear() {
		try {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Years offered: 50 back in full-date mode, 30 otherwise. For current year Y and count
			// 30, i runs from Y-30 to Y, giving 31 entries.
			int count = 50;
			int top = 1;
			String data = "";

			if (id == 1) {
				count = 50;
			} else {
				count = 30;
			}
			for (int i = year - count; i < year + top; i++) {
				// The last entry gets no trailing comma so that the built text parses as a JSON
				// array.
				if (i == year + top - 1) {
					data += "{year:" + i + "}";
				} else {
					data += "{year:" + i + "},";
				}
			}
			data = "{list:[" + data + "]}";
			JSONObject json = new JSONObject(data);
			JSONArray years = json.getJSONArray("list");
			UIFactory.build(
					Schema.parse("assets://setting/setting.date.year.foreach.html"), 
					years, Element.getById("yearrow"));
			// Template ids year-<i> match the loop above. Each div stores its year as an attribute
			// for clickview to read.
			for (int i = year - count; i < year + top; i++) {
				((Div) Element.getById("year-" + i)).setAttribute("year",
						Integer.toString(i));
				clickview("year-" + i);
			}
		} catch (Exception ex) {
			log(ex);
		}
	}

	protected void clickview(String name) {
		Element.getById(name).onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void up(Page page, Element element) {
				String yeardiv = ((Div) element).getAttribute("year");
				String monthdiv = ((Div) element).getAttribute("month");
				String daydiv = ((Div) element).getAttribute("day");
				// Month rows month-1 to month-12 come from the body layout and get handlers only
				// after a year is tapped. clickview then reads their "month" attribute.
				if (id == 1) {
					if (yeardiv != null) {
						year = yeardiv;
						((Div) Element.getById("year")).setDisplay("none");
						((Div) Element.getById("month")).setDisplay("shown");
						((Div) Element.getById("day")).setDisplay("none");
						for (int i = 1; i <= 12; i++) {
							clickview("month-" + i);
						}
					} else if (monthdiv != null) {
						month = monthdiv;
						((Div) Element.getById("year")).setDisplay("none");
						((Div) Element.getById("month")).setDisplay("none");
						((Div) Element.getById("day")).setDisplay("shown");
						// The stored year field and the tapped month decide how many day cells
						// setdays builds.
						setdays(Integer.parseInt(year),
								Integer.parseInt(monthdiv));
					} else if (daydiv != null) {
						// Sends year-month-day with no zero padding, so month 3 and day 7 end in
						// "-3-7". type=1 marks a full date.
						new JsonRequestor("set_date",
								"http://dms.app.gallery.example/index.php?module=dms&act=user&m=date&date="
										+ year + "-" + month + "-" + daydiv + "&user_id="
										+ student.getUserId() + "&type=1").go();
					}
				} else {
					// Year-only mode sends just the tapped year, with type=2.
					new JsonRequestor("set_date",
							"http://dms.app.gallery.example/index.php?module=dms&act=user&m=date&date="
									+ yeardiv + "&user_id="
									+ student.getUserId() + "&type=2").go();
				}
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	protected void setdays(int year, int month) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, 1);// 先设为1日，免得30、31日换到短的月份时进到下个月
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			// Number of days in the chosen month, for example 29 for February in a leap year and
			// 28 otherwise.
			int count = calendar.getActualMaximum(Calendar.DATE);
			String data = "";
			for (int i = 1; i <= count; i++) {
				if (i == count) {
					data += "{day:" + i + "}";
				} else {
					data += "{day:" + i + "},";
				}
			}
			data = "{list:[" + data + "]}";
			JSONObject json = new JSONObject(data);
			JSONArray day = json.getJSONArray("list");
			UIFactory.build(
					Schema.parse("assets://setting/setting.date.day.foreach.html"), 
					day, Element.getById("dayrow"));
			// Day ids day-1 to day-<count> match the template output. The day attribute is what
			// sends the next tap into the final request.
			for (int i = 1; i <= count; i++) {
				((Div) Element.getById("day-" + i)).setAttribute("day",
						Integer.toString(i));
				clickview("day-" + i);
			}
		} catch (Exception ex) {
			log(ex);
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("set_date".equals(mission)) {
			// Closes the picker only after the server confirms the date.
			finish();
		}
	}
}
