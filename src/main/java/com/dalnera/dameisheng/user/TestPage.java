/*
 * Test page that requires login and shows a GO button. The button calls choosePictures(5), and the
 * multi-image result appends one Image per returned path into the images container.
 */
package com.dalnera.dameisheng.user;

import android.os.Bundle;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;

public class TestPage extends Page {

	@Override
	public boolean isLogin() {
		return true;
	}

	/**
	 * 所要创建的页面内容
	 */
	protected Element createBody() throws Exception {
		return new Div().setWidth(1.0f).setHeight(1.0f).setScrollable(true).setAlign(5,
				2).append(new Div().setId("images")).append(
				new Button().setWidth(120).setHeight(60).setBackgroundColor(0xffff6600)
						.setText("GO").setTextSize(24).setId("button"));
	}

	/**
	 * 所要创建的标题
	 */
	protected Element createTitle() throws Exception {
		return null;
	}

	/**
	 * 页面导航栏，返回null为无导航栏
	 */
	protected Element createNavigator() throws Exception {
		return null;
	}

	protected void onLoad() throws Exception {
		Element.getById("button").onClick(new ClickEvent() {

			@Override
			public void on(Page page, Element el) {
				page.choosePictures(5);
			}
		});
	}

	@Override
	protected void onResult(int requestCode, Bundle extras) {
		// PICTURES: 多图选择结果
		if (requestCode == PICTURES) {
			String[] paths = extras.getStringArray("selected-images");
			Div div = (Div) Div.getById("images");
			for (int i = 0; i < paths.length; i++) {
				Image img = new Image();
				// Ids run aa0, aa1 and so on by index, so three paths give aa0 to aa2. A later
				// selection appends more images and reuses ids from aa0.
				img.setSrc(paths[i]).setId("aa" + i);
				div.append(img);
			}
			return;
		}
		// Any other request code is treated as a single-image result, and its path is shown as a
		// tip.
		this.tip(extras.getString("selected-image"));
	}
}
