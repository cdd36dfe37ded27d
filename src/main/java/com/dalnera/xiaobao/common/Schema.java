/*
 * Splits an address into scheme, path and query once, at construction. It then opens the address
 * as a stream chosen by scheme: the current page's assets, resources or content resolver, or
 * otherwise java.net.URL.
 */
package com.dalnera.xiaobao.common;

import android.content.Context;

import com.dalnera.xiaobao.page.PageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 地址：assets://路径、res://图片名.png、page://类名?参数、http(s)://、content://
 */
public class Schema {

	public static Uri parse(String uri) {
		return new Uri(uri);
	}

	public static Uri uri(String uri) {
		return parse(uri);
	}

	public static class Uri {
		private final String uri, scheme, path;
		private final HashMap<String, String> query = new HashMap<String, String>();

		Uri(String uri) {
			this.uri = uri;
			int s = uri.indexOf("://");
			// Without :// the scheme is empty and the whole text is path plus query.
			scheme = s < 0 ? "" : uri.substring(0, s);
			String rest = s < 0 ? uri : uri.substring(s + 3);
			// 只在第一个?处分开，参数值里可以再有?
			int q = rest.indexOf('?');
			path = q < 0 ? rest : rest.substring(0, q);
			if (q >= 0)
				for (String pair : rest.substring(q + 1).split("&")) {
					int e = pair.indexOf('=');
					if (e > 0)
						query.put(pair.substring(0, e), pair.substring(e + 1));
				}
		}

		public String getScheme() {
			return scheme;
		}

		public String getPath() {
			return path;
		}

		public HashMap<String, String> getQuery() {
			return query;
		}

		/** res://的图片资源id：取最后一段第一个点之前的名字 */
		public int getResourceId() {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.indexOf('.') >= 0)
				name = name.substring(0, name.indexOf('.'));
			Context c = PageManager.getInstance().getCurrent();
			return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
		}

		public InputStream getReader() throws IOException {
			Context c = PageManager.getInstance().getCurrent();
			if ("assets".equals(scheme))
				return c.getAssets().open(path);
			if ("res".equals(scheme))
				return c.getResources().openRawResource(getResourceId());
			if ("content".equals(scheme))
				return c.getContentResolver().openInputStream(android.net.Uri.parse(uri));
			// Any other scheme, http and https included, is opened with java.net.URL.
			return new URL(uri).openStream();
		}

		@Override
		public String toString() {
			return uri;
		}
	}
}
