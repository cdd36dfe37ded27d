/*
 * Shows the images of one work as a slideshow. onLoad reads the "did" parameter as a string and
 * requests get_slideshow. complete() sets the title from the reply's "message", cutting it to its
 * first 10 characters plus "..." when longer. It then appends a full-size white Slideshow into
 * "slide" and adds one Image for each entry in data.list, in list order.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowOpusList;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeOpusBig extends Page {

	protected BindEvent bind = null;
	protected String oid = "";

	// 渲染内容
	@Override
	protected Element createBody() throws Exception {
		return HtmlShowShowOpusList.generate();
	}

	// 渲染标题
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

			this.bind = new BindEvent();

			// The id is passed into the request exactly as received, without numeric parsing.
			this.oid = this.getString("did");

			// 返回上一页
			this.bind.BindBack();

			new JsonRequestor("get_slideshow", "http://api.artshop.example/index.php?module=dms&act=opus&m=bigimg&oid=" + this.oid).go();
		} catch (Exception e) {

		}
	}

	// 完成一项任务
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_slideshow".equals(mission)) {
			JSONObject json = (JSONObject) data;
			Span title = (Span) Element.getById("main-title");
			// set title
			String titleText = "";
			// A 12-character title becomes its first 10 characters followed by "...". A title of
			// 10 characters or fewer is shown unchanged.
			if (json.getString("message").length() > 10) {
				titleText = json.getString("message").substring(0, 10) + "...";
			} else {
				titleText = json.getString("message");
			}
			title.setText(titleText);

			JSONObject info = json.getJSONObject("data");
			JSONArray images = info.getJSONArray("list");
			// 获取div id
			Div slideDiv = (Div) Element.getById("slide");
			// 添加白色背景的滚动图
			slideDiv.append(new Slideshow().setWidth(1f).setHeight(1f).setBackgroundColor(Attribute.color(0xFFFFFF)).setId("slideshow"));
			// The slideshow is fetched back by the id it was just given before the images are
			// added.
			Slideshow slideshow = (Slideshow) Element.getById("slideshow");
			// 循环把图片添加进去
			for (int i = 0; i < images.length(); i++) {
				JSONObject img = images.getJSONObject(i);
				// Each entry must have an "img" field, otherwise getString throws and the
				// remaining images are skipped.
				slideshow.append(new Image().setSrc(img.getString("img")));
			}
		}
	}
}
