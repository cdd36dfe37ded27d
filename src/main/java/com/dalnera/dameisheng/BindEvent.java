/*
 * Attaches touch behavior to elements looked up by id: press colors from their downbc and upbc
 * attributes, page opening from href, parameter and finish attributes, a back button, a bottom
 * navigator, sharing and video playback. Tap turns each gesture into a color change on down and an
 * action on up. Every handler receives the Page at event time, so the object keeps no state of its
 * own. Smaller helpers parse hex colors, toggle the loading hint, read saved settings and check
 * phone numbers.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * 页面公用的事件绑定。不保存状态，页面在事件发生时取得。
 */
public class BindEvent {

	/**
	 * 按下变色(downbc/upbc)，抬起时执行tap
	 */
	private static abstract class Tap implements TouchEvent {
		/**
		 * Runs from up after the up color is set; a cancelled touch restores the color without
		 * calling it.
		 */
		abstract void tap(Page page, Element el);

		public void down(Page page, Element el) {
			setBC(el, "down");
		}

		public void move(Page page, Element el) {
		}

		public void up(Page page, Element el) {
			setBC(el, "up");
			tap(page, el);
		}

		public void cancel(Page page, Element el) {
			setBC(el, "up");
		}
	}

	/**
	 * An id with no element binds nothing and reports nothing.
	 */
	private static void bind(String id, Tap tap) {
		Element el = Element.getById(id);
		if (el != null)
			el.onTouch(tap);
	}

	/**
	 * 抬起时按href、parameter、finish打开页面
	 */
	public void BindDiv(String id) {
		bind(id, new Tap() {
			void tap(Page page, Element el) {
				// Attributes are read at tap time, so changing href, finish or parameter after
				// binding still takes effect; a missing or empty href makes the tap do nothing.
				String href = el.getAttribute("href");
				if (href != null && href.length() > 0)
					BindHref(href, el.getAttribute("finish"), el.getAttribute("parameter"));
			}
		});
	}

	public void BindSpan(String id) {
		BindDiv(id);
	}

	/**
	 * 立即打开页面：href为com.dalnera.dameisheng下的类名(如show.ShowList)或Schema地址，
	 * parameter为页面参数did，finish为"true"时关闭当前页面
	 */
	@SuppressWarnings("unchecked")
	public void BindHref(String href, String finish, String parameter) {
		// Only the exact text true closes the current page; null or anything else keeps it open.
		boolean close = "true".equals(finish);
		if (href.contains("://")) {
			PageManager.getInstance().redirect(Schema.parse(href), close);
			return;
		}
		Class<? extends Page> page;
		try {
			// For example show.ShowList becomes com.dalnera.dameisheng.show.ShowList; an unknown
			// class makes the call return without opening anything.
			page = (Class<? extends Page>) Class.forName("com.dalnera.dameisheng." + href);
		} catch (ClassNotFoundException e) {
			return;
		}
		if (parameter == null || parameter.length() == 0) {
			PageManager.getInstance().redirect(page, close);
			return;
		}
		try {
			// Parameter 42 is passed as the int 42 under did, while abc falls back to the string;
			// Page.getInt reads both forms.
			PageManager.getInstance().redirect(page, Page.parameter("did", Integer.parseInt(parameter)), close);
		} catch (NumberFormatException e) {
			PageManager.getInstance().redirect(page, Page.parameter("did", parameter), close);
		}
	}

	/**
	 * 标题栏左边的返回按钮
	 */
	public void BindBack() {
		Element back = Element.getById("main-back");
		if (back == null)
			return;
		final Image arrow = new Image().setSrc("res://back_icon.png").setWidth(20);
		back.append(arrow);
		// Down swaps in the pressed image, up restores it and finishes the page that owns the
		// event, and cancel only restores it.
		back.onTouch(new TouchEvent() {
			public void down(Page page, Element el) {
				arrow.setSrc("res://back_icon_pressed.png");
			}

			public void move(Page page, Element el) {
			}

			public void up(Page page, Element el) {
				arrow.setSrc("res://back_icon.png");
				page.finish();
			}

			public void cancel(Page page, Element el) {
				arrow.setSrc("res://back_icon.png");
			}
		});
	}

	/**
	 * 底部导航栏：第n项高亮，四项都可点按
	 */
	public void BindNav(int n) {
		Image img = (Image) Element.getById("navigator-" + n + "-img");
		if (img != null)
			img.setSrc("res://taba" + n + "_down.png");
		Span text = (Span) Element.getById("navigator-" + n + "-text");
		if (text != null && text.getAttribute("downbc") != null)
			text.setColor(color(text.getAttribute("downbc")));
		// All four items are bound, the highlighted one included.
		for (int i = 1; i <= 4; i++)
			BindDiv("navigator-" + i);
	}

	/**
	 * 按state("up"或"down")取upbc/downbc属性设背景色
	 */
	public void DivSetBC(Div div, String state) {
		setBC(div, state);
	}

	private static void setBC(Element el, String state) {
		// State down reads downbc and up reads upbc; a missing or empty value leaves the
		// background unchanged.
		String bc = el.getAttribute(state + "bc");
		if (bc != null && bc.length() > 0)
			el.setBackgroundColor(color(bc));
	}

	/** 6位为不透明的RGB，8位带alpha */
	private static int color(String hex) {
		long c = Long.parseLong(hex, 16);
		// Up to six digits gets full alpha, so 2fa0e4 becomes 0xff2fa0e4 and fff becomes
		// 0xff000fff, not white; eight digits such as 80ff0000 keep their own alpha bits. Non-hex
		// text throws NumberFormatException.
		return (int) (hex.length() <= 6 ? 0xff000000L | c : c);
	}

	public void SpanText(Span span, String text) {
		if (span != null)
			span.setText(text);
	}

	public void showLoading() {
		new Hint().Loading();
	}

	public void hideLoading() {
		// Hint is only asked to hide when the current page has a mask-layer element.
		if (Element.getById("mask-layer") != null)
			new Hint().hide();
	}

	/**
	 * 点按时分享标题、内容、链接和图片
	 */
	public void BindShare(String id, final String title, final String content, final String url, final String imageUrl) {
		bind(id, new Tap() {
			void tap(final Page page, Element el) {
				// A failed share shows its message as a tip; success and cancel do nothing.
				page.share(title, content, url, imageUrl, new ShareListener() {
					public void onSuccess() {
					}

					public void onFailure(int errorCode, String message) {
						page.tip(message);
					}

					public void onCancel() {
					}
				});
			}
		});
	}

	/**
	 * 点按时播放视频
	 */
	public void BindVideo(String id, final String url) {
		bind(id, new Tap() {
			void tap(Page page, Element el) {
				page.playVideo(url);
			}
		});
	}

	public String BindGet(String key) {
		return Configuration.getInstance().getString(key, "");
	}

	/**
	 * 11位、以1开头的手机号码
	 */
	public boolean isMobile(String phone) {
		// The trimmed text must be 1, then a digit from 3 to 9, then nine more digits: 13912345678
		// passes, 12345678901 fails on its second digit.
		return phone != null && phone.trim().matches("1[3-9]\\d{9}");
	}
}
