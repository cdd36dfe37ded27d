/*
 * Splash page that shows generated start content. onLoad starts a 3000 ms timeout mission named
 * toindex, and complete matches that name, opens Index and finishes itself.
 */
package com.dalnera.dameisheng.user;

import android.content.Intent;

import com.dalnera.dameisheng.Index;
import com.dalnera.xiaobao.gen.HtmlStart;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

public class Start extends Page {

	/**
	 * 所要创建的页面内容
	 */
	protected Element createBody() throws Exception {
		return HtmlStart.generate();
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

	/**
	 * 页面退出动画(仅对自定义退出动画有效)
	 */
	public int exitTransition() {
		return 0;
	}

	@Override
	protected void onLoad() throws Exception {
		new Timeout("toindex", 3000).go();
	}

	/**
	 * 每个任务完成后所要做的操作
	 */
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("toindex".equals(mission)) {
			
			Intent intent = new Intent();
			intent.setClass(this, Index.class);
			// Clearing the top and then finishing removes the splash from the back stack, so Back
			// from Index cannot return to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			
			this.finish();
		}
	}
}
