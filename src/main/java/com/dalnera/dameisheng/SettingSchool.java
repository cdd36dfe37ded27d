/*
 * Shows the school, major and entrance year of a user, fetched with a get_info request. A nonzero
 * did page argument selects another user's data. Otherwise the current Student's id is used and
 * the rows get touch handlers for editing. The same get_info request is sent on load and again on
 * resume, so coming back from another page refreshes the fields. complete writes the response into
 * the matching spans.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.OnDatePickedEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingProfileSchoolBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.util.Calendar;

import org.json.JSONObject;

public class SettingSchool extends Page {
	Student student = null;
	BindEvent bind = null;
	/**
	 * Id of the user whose data is shown. It is set in onLoad and reused by resume, so resume
	 * relies on onLoad having run first.
	 */
	public int user_id = 0;

	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingProfileSchoolBody.generate();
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
		student = new Student();
		bind = new BindEvent();
		bind.showLoading();
		// A did of 0 means no other user was requested. For example, did 0 with a signed-in id of
		// 42 gives 42, while did 7 gives 7.
		user_id = this.getInt("did")==0?student.getUserId():this.getInt("did");
		bind.SpanText((Span)Element.getById("main-title"), "院校资料");
		bind.BindBack();
		// Rows are bound only when showing the signed-in user's own data; another user's view
		// stays read-only.
		if(this.getInt("did")==0){
		bind.BindDiv("school-1");
		bind.BindDiv("school-2");
		Element.getById("school-3").onTouch(new TouchEvent() {
			public void up(Page page, Element el) {
				Div div = (Div)el;
				bind.DivSetBC(div,"up");
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// The picker opens on today's date. The callback rejects any year after the
				// current one; otherwise it shows the year in entrance and saves it with a
				// set_date request of type 2.
				pickDate(year, month, day, new OnDatePickedEvent() {						
					public void on(int year, int month, int date) {
						final int currYear = calendar.get(Calendar.YEAR);
						if(year>currYear)
						{
							tip("入学年份不能大于当前年份!");
						}
						else
						{
							Span span = (Span)Element.getById("entrance");
							span.setText(Integer.toString(year));
							new JsonRequestor("set_date", "http://api.example/index.php?module=dms&act=user&m=date&date="+year+ "&user_id=" +student.getUserId()+"&type=2").go();;						}
							
					}
					});
				}
			
			public void down(Page page, Element el) {
				Div div = (Div)el;
				bind.DivSetBC(div,"down");
				}
			
			public void move(Page page, Element el) {
				}
			
			@Override
			public void cancel(Page page, Element el) {
				Div div = (Div)el;
				bind.DivSetBC(div,"up");
			}
		});
		}
		new JsonRequestor(
				"get_info",
				"http://api.example/index.php?module=dms&act=user&user_id="+user_id
				).go();
		}
		catch(Exception e){
			log(e);
			bind.hideLoading();
		}
	}
		@Override
		public void resume(){
			super.resume();
			new JsonRequestor(
					"get_info",
					"http://api.example/index.php?module=dms&act=user&user_id="+user_id
					).go();
		}
		@Override
		public void complete(String mission, Object data) throws Exception {
			super.complete(mission, data);
			if ("get_info".equals(mission)) {
				bind.hideLoading();
				JSONObject info = ((JSONObject) data).getJSONObject("data");
				((Span)Element.getById("school")).setText(info.getString("school"));
				((Span)Element.getById("major")).setText(info.getString("major"));
				((Span)Element.getById("entrance")).setText(info.getString("entrance"));
			}
		}

		public void error(String mission, Exception e) throws Exception {
			super.error(mission, e);
			bind.hideLoading();
		}
	}
