/*
 * Delivers complete(name, null) after ms milliseconds by posting to the main thread, without the
 * worker pool; this go never calls handle.
 */
package com.dalnera.xiaobao.mission;

import com.dalnera.xiaobao.page.PageManager;

/**
 * 过ms毫秒后以complete(名字, null)通知页面
 */
public class Timeout extends Mission {
	private final int ms;

	public Timeout(String name, int ms) {
		super(name, PageManager.getInstance().getCurrent());
		this.ms = ms;
	}

	@Override
	public Object handle() {
		return null;
	}

	@Override
	public void go() {
		ui.postDelayed(new Runnable() {
			public void run() {
				// The usual delivery checks apply, so a page closed meanwhile gets nothing.
				deliver(null, null);
			}
		}, ms);
	}
}
