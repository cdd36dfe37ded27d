/*
 * Edit view of one album that lets the user select photos and delete them. It loads and pages
 * photos like the viewer. For each photo, PhotoSelect shows a checkbox image and binds a click
 * that toggles both the checkbox picture and the photo's entry in selected. The delete label in
 * "main-right" sends every selected id in one "photo_del" request. On an "ok" reply, complete
 * removes each selected photo's div from its date container and empties the map.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMePhotoContentBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MePhotoEdit extends Page {

	BindEvent bind = null;

	Student student = null;

	public int group_id = 0;
	public int currpage = 1;

	public int countpage = 1;

	// selected photos, keyed by "date|id" with the photo id as value
	public HashMap<String, String> selected = new HashMap<String, String>();


	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMePhotoContentBody.generate();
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
	public int enterTransition() {
		return 1;
	}

	protected void onLoad() {
		try {
			bind = new BindEvent();
			student = new Student();
			// The "did" parameter supplies the album id for loading; deletion requests instead
			// send the student's user id.
			group_id = getInt("did");
			bind.BindBack();
		
			bind.showLoading();
			new JsonRequestor(
					"get_photo",
					"http://api.example/index.php?module=dms&act=photo&m=getphoto&group_id="
							+ group_id + "&page=" + currpage).go();

			makepage();
			Div right = (Div) Element.getById("main-right");
			right.append(new Span().setText("删除").setSize(18)
					.setColor(Attribute.color(0x79FF)));
			right.onClick(new ClickEvent() {
				public void on(Page page, Element el) {
					// With nothing selected, only a tip is shown and no request is sent.
					if (selected.size() > 0) {
						bind.showLoading();
						// Example: selected values 4 and 9 give "4,9," with a trailing comma; the
						// order follows HashMap iteration.
						String ids = "";
						for (Object id : selected.values()) {
							ids += id + ",";
						}
						new JsonRequestor(
								"photo_del",
								"http://api.example/index.php?module=dms&act=photo&m=delete&user_id="
										+ student.getUserId() + "&pid=" + ids).go();
					} else {
						tip("请选择要删除的照片");
					}
				}
			});

		} catch (Exception ex) {
		}

	}

	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_photo".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			countpage = Integer.parseInt(json.getJSONObject("data").getString(
					"page"));
			bind.SpanText((Span) Element.getById("main-title"),
					json.getString("message"));
			JSONArray group = json.getJSONObject("data").getJSONArray("list");
			UIFactory.build(
					Schema.parse("assets://me/me.photo.content.foreach.html"),
					group, Element.getById("list"));

			for (int i = 0; i < group.length(); i++) {
				JSONObject grouplist = group.getJSONObject(i);
				JSONArray imglist = grouplist.getJSONArray("list");
				for (int x = 0; x < imglist.length(); x++) {
					JSONObject img = imglist.getJSONObject(x);
					// The group's date is passed along so the selection key records which
					// "photo-main-<date>" container holds the photo.
					PhotoSelect(img.getInt("id") + "", grouplist.getString("date"));
				}

			}
		}

		if ("photo_del".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// "message" is compared with three fixed values; any other reply only hides the
			// loading indicator.
			if ("-600".equals(json.getString("message"))) {
				tip("用户信息验证错误，请重试登录。");
			} else if ("empty".equals(json.getString("message"))) {
				tip("参数错误");
			} else if ("ok".equals(json.getString("message"))) {
				Iterator<String> it = this.selected.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					// The date is the text before the first "|", so dates must not contain "|".
					// Example: key "d|12" removes "photo-div-12" from "photo-main-d".
					String date = key.substring(0, key.indexOf("|"));
					Div div = (Div) Element.getById("photo-main-" + date);
					div.removeChild(Element.getById("photo-div-"
							+ this.selected.get(key)));
				}
				// Cleared after the removals so the next delete does not resend ids that are
				// already gone.
				this.selected.clear();
				tip("删除成功");
				
			}
		}
	}

	public void PhotoSelect(final String id,final String date) {

		// Every loaded photo gets a visible checkbox image with id "photo-delete-<id>".
		final Image image = (Image) Element.getById("photo-delete-" + id);
		image.setDisplay("shown");
		Element.getById("photo-div-" + id).onClick(new ClickEvent() {
			public void on(Page page, Element el) {
				// The checkbox state is read from the image's src; this visual toggle is
				// independent of the map, which alone decides what is deleted.
				if (image.getSrc().equals("res://qzone_album_checkbox_unchecked_preview.png")) {
					image.setSrc("res://qzone_album_checkbox_checked_preview.png");
				} else {
					image.setSrc("res://qzone_album_checkbox_unchecked_preview.png");
				}
				// Example: the first click on photo 12 in date d stores "d|12" → "12", and a
				// second click removes that entry.
				if (selected.get(date+"|"+id) == null) {
					selected.put(date+"|"+ id, id);
				} else {
					selected.remove(date+"|"+id);
				}

			}
		});

	}

	public void makepage() {
		((Div) Element.getById("photo-body"))
				.onBottomOverScroll(new OverScrollEvent() {
					@Override
					public void on(Page page, Element element) {
						if (currpage == countpage) {
							tip("没有更多了...");
						} else {
							currpage++;
							bind.showLoading();
							new JsonRequestor(
									"get_photo",
									"http://api.example/index.php?module=dms&act=photo&m=getphoto&group_id="
											+ group_id + "&page=" + currpage)
									.go();
						}

					}
				});

	}

	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Unlike the other pages, this hides the loading indicator for every failed mission, not
		// just the two handled below.
		bind.hideLoading();
		if ("get_photo".equals(mission) || "photo_del".equals(mission)) {
			this.tip(ex.getMessage());
		}

	}

}
