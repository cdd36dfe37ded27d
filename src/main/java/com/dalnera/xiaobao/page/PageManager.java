/*
 * Keeps one shared current Page and starts other pages from it. Every redirect builds its Intent
 * from current and calls startActivity on it, so setCurrent must have run first. With finish true,
 * the current page is finished only after the new one is started. The Schema.Uri overload turns a
 * page URI into a class lookup plus string extras, and sends any other scheme to an ACTION_VIEW
 * intent.
 */
package com.dalnera.xiaobao.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalnera.xiaobao.common.Schema;

import java.util.Map;

/**
 * 当前页面与页面之间的跳转。finish为true时关闭当前页面。
 */
public class PageManager {
	/**
	 * Created when the class loads; getInstance hands out this same object.
	 */
	private static final PageManager instance = new PageManager();
	private Page current;

	public static PageManager getInstance() {
		return instance;
	}

	/**
	 * 正在运行代码的页面：最后显示的页面，任务完成时为接收结果的页面
	 */
	public Page getCurrent() {
		return current;
	}

	public void setCurrent(Page page) {
		current = page;
	}

	public void redirect(Class<? extends Page> page, boolean finish) {
		redirect(page, null, finish);
	}

	public void redirect(Class<? extends Page> page, Bundle parameters, boolean finish) {
		Intent intent = new Intent(current, page);
		if (parameters != null)
			intent.putExtras(parameters);
		current.startActivity(intent);
		if (finish)
			current.finish();
	}

	/**
	 * 打开页面并在它关闭时以requestCode回到onResult
	 */
	public void redirect(Class<? extends Page> page, boolean finish, int requestCode) {
		current.startActivityForResult(new Intent(current, page), requestCode);
		if (finish)
			current.finish();
	}

	/**
	 * page://类名?参数(字符串) 打开页面，http(s)://交给浏览器；找不到的页面只记录
	 */
	@SuppressWarnings("unchecked")
	public void redirect(Schema.Uri uri, boolean finish) {
		try {
			if ("page".equals(uri.getScheme())) {
				Bundle parameters = new Bundle();
				for (Map.Entry<String, String> e : uri.getQuery().entrySet())
					parameters.putString(e.getKey(), e.getValue());
				// uri.getPath() goes straight to Class.forName, so it must be a full class name
				// such as com.dalnera.xiaobao.page.Register.
				redirect((Class<? extends Page>) Class.forName(uri.getPath()), parameters, finish);
				return;
			}
			current.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri.toString())));
			if (finish)
				current.finish();
		} catch (ClassNotFoundException e) {
			// A missing class or handler is only logged, and the current page stays open even when
			// finish was true.
			Log.e("PageManager", "no page " + uri, e);
		} catch (ActivityNotFoundException e) {
			Log.e("PageManager", "cannot open " + uri, e);
		}
	}

	public void redirect(Schema.Uri uri) {
		redirect(uri, false);
	}
}
