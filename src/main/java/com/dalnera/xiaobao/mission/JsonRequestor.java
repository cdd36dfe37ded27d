/*
 * Fetches a URL with a plain GET on a worker thread and parses the UTF-8 body as one JSON object;
 * a non-object reply or a network failure reaches the page's error instead.
 */
package com.dalnera.xiaobao.mission;

import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.page.PageManager;

import org.json.JSONObject;

import java.net.URL;

/**
 * GET请求，回复为JSON对象；结果交给创建它的页面
 */
public class JsonRequestor extends Mission {
	private final String url;

	public JsonRequestor(String name, String url) {
		super(name, PageManager.getInstance().getCurrent());
		this.url = url;
	}

	@Override
	public Object handle() throws Exception {
		return new JSONObject(new String(FileSystem.read(new URL(url).openStream()), "UTF-8"));
	}
}
