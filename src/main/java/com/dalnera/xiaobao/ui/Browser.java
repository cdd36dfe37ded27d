/*
 * Element wrapping a WebView with JavaScript turned on. Setters act on the view at once and return
 * this for chaining.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnera.xiaobao.event.JavascriptInterface;
import com.dalnera.xiaobao.event.ProgressChangedEvent;

/**
 * 网页
 */
public class Browser extends Element<Browser> {

	@Override
	protected View createView(Context context) {
		WebView web = new WebView(context);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		web.setWebViewClient(new WebViewClient());
		return web;
	}

	public Browser setHref(String href) {
		((WebView) view).loadUrl(href);
		return this;
	}

	public Browser onLoading(final ProgressChangedEvent event) {
		((WebView) view).setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView v, int progress) {
				// Progress runs from 0 to 100.
				event.on(progress);
			}
		});
		return this;
	}

	/** 网页中以 window.page.handle(message) 发来消息 */
	public Browser setInterface(final JavascriptInterface handler) {
		((WebView) view).addJavascriptInterface(new Object() {
			// Only methods with this annotation can be called from page script.
			@android.webkit.JavascriptInterface
			public void handle(String message) {
				// The WebView calls this on one of its own background threads, not on the UI
				// thread.
				handler.handle(message);
			}
		}, "page");
		return this;
	}
}
