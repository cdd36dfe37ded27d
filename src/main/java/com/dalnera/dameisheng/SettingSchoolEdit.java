/*
 * A two-step chooser. Provinces are built from local Config data, and touching one requests that
 * province's schools and swaps the province panel for the city panel. Touching a school sends the
 * choice and closes the page. The province, loading and city panels are switched with setDisplay,
 * and main-back returns from the school list to the province list. Handlers are found by element
 * id after each list is rendered, so the templates must emit ids of the form province- or city-
 * followed by each entry's cid.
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

public class SettingSchoolEdit extends Page {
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
		try{
		student = new Student();
		bind = new BindEvent();
		bind.BindBack();
		((Span)Element.getById("main-title")).setText("选择所在地");
		// Handlers are attached only after UIFactory.build, because the province-<cid> elements
		// exist only once the template has rendered.
		JSONObject json = new JSONObject(new Config().province());
		JSONArray list = json.getJSONArray("data");
		UIFactory.build(
					Schema.parse("assets://setting/setting.province.foreach.html"),
					list,
					Element.getById("province-item")
				);
		for(int i = 0; i < list.length(); i ++){
			province(list.getJSONObject(i).getInt("cid"));
		}
		Element.getById("main-back").onTouch(new TouchEvent(){
			public void up(Page page, Element el) {
				((Div)Element.getById("province")).setDisplay("shown");
				((Div)Element.getById("city")).setDisplay("none");
			}

			public void down(Page page, Element el) {
			}

			@Override
			public void move(Page page, Element el) {
			}

			@Override
			public void cancel(Page page, Element el) {
			}
		});
		}
		catch(Exception e){
			log(e);
		}
	}
	
	protected void province(final int id){
		Element.getById("province-" + id).onTouch(new TouchEvent() {
			public void up(Page page, Element el) {
				bind.showLoading();
				((Div)Element.getById("province")).setDisplay("none");
				((Div)Element.getById("loading")).setDisplay("shown");
				new JsonRequestor(
						"get_school",
						"http://api.example/index.php?module=dms&act=user&m=school&pid="+id
						).go();
			}
			
			public void down(Page page, Element el) {
				}
			
			public void move(Page page, Element el) {
			}
			
			@Override
			public void cancel(Page page, Element el) {
			}
		});
	}
	
	/**
	 * Also sets the title for the school step. It runs once per school entry, so the title is set
	 * again to the same text each time.
	 */
	protected void school(final int id){
		((Span)Element.getById("main-title")).setText("选择院校");
		Element.getById("city-" + id).onTouch(new TouchEvent() {
			public void up(Page page, Element el) {
				// The choice is sent and the page is finished at once, without waiting for a
				// reply; complete has no branch for get_city, so its response is not read here.
				new JsonRequestor( 
						"get_city",
						"http://api.example/index.php?module=dms&act=user&m=school&user_id="+student.getUserId() +"&sid="+id
						).go();
				page.finish();
			}

			public void down(Page page, Element el) {
			}

			public void move(Page page, Element el) {
			}

			@Override
			public void cancel(Page page, Element el) {
			}

		});
	}
		@Override
		public void complete(String mission, Object data) throws Exception {
			super.complete(mission, data);
			if ("get_school".equals(mission)) {
				bind.hideLoading();
				((Div)Element.getById("loading")).setDisplay("none");
				((Div)Element.getById("city")).setDisplay("shown");
				Div cityborder = (Div)Element.getById("cityborder");
				// The old citylist is removed and a new empty one appended, so choosing a second
				// province replaces the first province's schools instead of adding to them.
				cityborder.removeChild(Element.getById("citylist"));
				cityborder.append(new Div().setId("citylist"));
				JSONArray city = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
				UIFactory.build(
							Schema.parse("assets://setting/setting.profile.location.body.foreach.html"),
							city,
							Element.getById("citylist")
							);
				for(int i = 0;i<city.length();i++){
					school(city.getJSONObject(i).getInt("cid"));
					}
				return;
				}

		}
		public void error(String mission, Exception e) throws Exception {
			super.error(mission, e);
			bind.hideLoading();
		}
	}
