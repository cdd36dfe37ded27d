/*
 * Lists the student's friends under letter sections A to Z and #, and shows a marker when the
 * newmsg count is above zero. onLoad and every resume send two requests, get_contacts and
 * get_friend. complete appends one clickable row per contact into the section named by its
 * first_letter and toggles the new-friend image. resume first rebuilds every section so rows from
 * the last load are dropped.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.gen.HtmlContactsBody;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contacts extends Page {
	BindEvent bind = null;
	Student student = null;

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	protected Element createBody() throws Exception {
		return HtmlContactsBody.generate();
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
			bind.BindBack();
			bind.SpanText(((Span) Element.getById("main-title")), "联系人");
			bind.BindDiv("NewFriend");

			// The two requests are answered separately; on success, only get_contacts hides the
			// loading indicator.
			bind.showLoading();
			new JsonRequestor("get_contacts", "http://chat.example/index.php" + "?module=dms&act=friend&m=get&user_id=" + student.getUserId()).go();
			new JsonRequestor("get_friend", "http://chat.example/index.php" + "?module=dms&act=user&m=newmsg&kind=2&user_id=" + student.getUserId()).go();
		} catch (Exception e) {
		}
	}

	/**
	 * Relies on bind and student set in onLoad. Any exception here, including one from a section
	 * element that is not found, is caught and ignored.
	 */
	public void resume() {
		try {
			super.resume();
			bind.showLoading();
			String letters[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
					"#" };
			// Each section is hidden and its header and item container are replaced with fresh
			// ones, so get_contacts refills them from empty.
			for (String letter : letters) {
				/* 重建每个字母分组的标题和列表 */
				Div listDiv = (Div) Element.getById(letter + "-list");
				listDiv.setDisplay("none");
				listDiv.removeChild((Div) Element.getById(letter + "-list-name"));
				listDiv.append(new Div().setBorderWidth(0, 0, 0, 3).setId(letter + "-list-name").setBorderColor(Attribute.color(0x74D51D)).setHeight(20).setAlign(4, 2)
						.setMargin(5, 0, 5, 12).setBackgroundColor(Attribute.color(0xefefef))
						.append(new Span().setSize(18).setText(letter).setColor(Attribute.color(0x7F7F7F)).setAlign(4, 2).setMargin(-3, 0, 0, 0).setPadding(0, 0, 0, 5)));
				listDiv.removeChild((Div) Element.getById(letter + "-list-item"));
				listDiv.append(new Div().setId(letter + "-list-item"));

			}
			new JsonRequestor("get_contacts", "http://chat.example/index.php" + "?module=dms&act=friend&m=get&user_id=" + student.getUserId()).go();
			new JsonRequestor("get_friend", "http://chat.example/index.php" + "?module=dms&act=user&m=newmsg&kind=2&user_id=" + student.getUserId()).go();
		} catch (Exception e) {
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_contacts".equals(mission)) {// 获取联系人
			bind.hideLoading();
			JSONArray contacts = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
			// An empty list hides the whole contacts block; otherwise each contact shows its own
			// section and the block again.
			if (contacts.length() == 0) {
				((Div) Element.getById("contacts_list")).setDisplay("none");
			}
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject info = contacts.getJSONObject(i);
				((Div) Element.getById(info.getString("first_letter") + "-list")).setDisplay("shown");
				((Div) Element.getById("contacts_list")).setDisplay("shown");
				// first_letter must be one of the 27 section letters, because it picks the -list
				// and -list-item ids.
				Div listDiv = (Div) Element.getById(info.getString("first_letter") + "-list-item");
				// Each row links to Chat with the contact's user_id as its parameter. It carries
				// downbc and upbc press colors and gets id row-<user_id> so bind.BindDiv can find
				// it.
				listDiv.append(new Div().setBackgroundColor(Attribute.color(0xffffff)).setHeight(55).setAlign(5, 2).setAttribute("href", "Chat")
						.setAttribute("parameter", Integer.toString(info.getInt("user_id"))).setAttribute("downbc", "EFEFEF").setAttribute("upbc", "FFFFFF")
						.setId("row-" + info.getInt("user_id")).setBorderColor(0xefefef).setBorderWidth(0, 0, 1, 0)
						.append(new Div().setWidth(0.2f).setAlign(5, 2).append(new Image().setSrc(info.getString("headpic")).setWidth(50).setHeight(50)))
						.append(new Div().setWidth(0.8f).setAlign(4, 2).append(new Div().setWidth(1.0f).append(new Span().setColor(Attribute.color(0x454545))
								.setSize(18).setText(info.getString("nikename"))))));
				bind.BindDiv("row-" + info.getInt("user_id"));
			}
		} else if ("get_friend".equals(mission)) {
			// data here is a count: above zero shows the new-friend image, and zero or less hides
			// it.
			if (((JSONObject) data).getInt("data") > 0) {
				((Image) Element.getById("new-friend")).setDisplay("shown");
			} else {
				((Image) Element.getById("new-friend")).setDisplay("none");
			}
		}
	}
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// A failure of any mission hides the loading indicator.
		bind.hideLoading();
	}
}
