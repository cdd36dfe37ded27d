/*
 * Shows the photos of one album, whose id comes from the "did" parameter, loaded page by page in
 * the same overscroll pattern as the album list. Each response holds groups of images; complete
 * appends them, makes each image open the Gallery page on click, sets the title from "message" and
 * reads countpage from data.page. When the album's uid matches the current student, a management
 * label is added once to "main-right", and clicking it opens MePhotoEdit for the same album.
 * resume clears the list and reloads page 1.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMePhotoContentBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MePhotoCon extends Page {

	BindEvent bind = null;

	Student student = null;

	public int group_id = 0;
	public int currpage = 1;

	public int countpage = 1;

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
	protected void onLoad() {
		try {
			bind = new BindEvent();
			student = new Student();
			// The album id used in every get_photo request, both the initial one and the paged
			// ones.
			group_id = getInt("did");
			bind.BindBack();
			bind.showLoading();
			new JsonRequestor(
					"get_photo",
					"http://api.example/index.php?module=dms&act=photo&m=getphoto&group_id="
							+ group_id + "&page=" + currpage).go();
			makepage();
		} catch (Exception ex) {
		}
	}

	@Override
	public void resume() {
		super.resume();
		bind.showLoading();
		// Swaps in an empty "list" so the page-1 reload does not pile onto existing rows, since
		// complete only appends.
		Div photoparent = (Div) Element.getById("photo-parent");
		photoparent.removeChild(Element.getById("list"));
		photoparent.append(new Div().setId("list").setWidth(1f));
		currpage = 1;

		new JsonRequestor(
				"get_photo",
				"http://api.example/index.php?module=dms&act=photo&m=getphoto&group_id="
						+ group_id + "&page=" + currpage).go();
	}

	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_photo".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// Unlike the album list, the page count comes from data.page, and "message" carries
			// the title text instead.
			countpage = Integer.parseInt(json.getJSONObject("data").getString(
					"page"));
			bind.SpanText((Span) Element.getById("main-title"),
					json.getString("message"));
			JSONArray group = json.getJSONObject("data").getJSONArray("list");
			UIFactory.build(
					Schema.parse("assets://me/me.photo.content.foreach.html"),
					group, Element.getById("list"));

			// An empty page skips both the click binding and the owner check below.
			if (group.length() > 0) {
				for (int i = 0; i < group.length(); i++) {
					// Each group has its own nested "list" of images; the template gives each
					// image the id "photo-<id>".
					JSONArray imglist = group.getJSONObject(i).getJSONArray(
							"list");
					for (int x = 0; x < imglist.length(); x++) {
						JSONObject img = imglist.getJSONObject(x);
						// Declared final so the click closure can read the image's src at click
						// time.
						final Image image = (Image) Element
								.getById("photo-" + img.getInt("id"));
						image.onClick(new ClickEvent() {
							public void on(Page page, Element el) {
								// The Gallery URL is "pictures=<src>?<seconds>"; for example, at
								// 5000 ms the suffix is "?5", so the value changes from one second
								// to the next.
								PageManager.getInstance().redirect(
										Schema.parse("page://com.dalnera.xiaobao.page.Gallery"
												+ "?pictures="
												+ image.getSrc() + "?" + System.currentTimeMillis() / 1000));
							}
						});
					}
				}

				// The owner check runs on every page response; the "marster" null test keeps the
				// label and its click handler from being added again on later pages.
				int uid = Integer.parseInt(json.getJSONObject("data").getString("uid"));
				
				if(uid==student.getUserId()&&Element.getById("marster")==null){					
					Div right = (Div) Element.getById("main-right");
					right.append(new Span().setText("管理").setSize(18)
							.setColor(Attribute.color(0x79FF)).setId("marster"));
					right.onClick(new ClickEvent() {
						public void on(Page page, Element el) {
							PageManager.getInstance().redirect(MePhotoEdit.class,Page.parameter("did", group_id),false);
						}
					});
				}
				
			}
		}

	}

	/**
	 * Attaches a touch handler to "photo-<id>" that shows the id as a tip when the touch is
	 * released.
	 */
	public void Larger(final int id) {
		Element.getById("photo-" + id).onTouch(new TouchEvent() {

			@Override
			public void down(Page page, Element element) {

			}

			@Override
			public void up(Page page, Element element) {
				tip(id + "");
			}

			@Override
			public void move(Page page, Element element) {

			}

			@Override
			public void cancel(Page page, Element element) {

			}
		});
	}

	public void makepage() {
		((Div) Element.getById("photo-body"))
				.onBottomOverScroll(new OverScrollEvent() {
					@Override
					public void on(Page page, Element element) {
						// Same paging rule as the album list: equal counters only show the tip;
						// otherwise the counter advances and the next page is requested.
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
		if ("get_photo".equals(mission)) {
			// Only get_photo failures hide the loading indicator and show the message.
			bind.hideLoading();
			this.tip(ex.getMessage());
		}

	}

}
