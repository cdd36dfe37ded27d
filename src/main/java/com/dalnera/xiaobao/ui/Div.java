/*
 * Element backed by a FlowLayout. These setters write the FlowLayout's fields directly and request
 * a new layout where the arrangement changes.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;

import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.page.Resolution;
import com.dalnera.xiaobao.view.FlowLayout;

/**
 * 容器：子元素从左到右排列，放不下时换行。
 */
public class Div extends Element<Div> {

	/** 没有设定宽度时与父元素同宽 */
	public Div() {
		layout.width = -1;
	}

	@Override
	protected View createView(Context context) {
		return new FlowLayout(context);
	}

	private FlowLayout flow() {
		return (FlowLayout) view;
	}

	/** 纵向滚动 */
	public Div setScrollable(boolean scrollable) {
		// true stores 1 (vertical); false stores -1, which is neither of the direction values 0
		// and 1.
		flow().scroll = scrollable ? 1 : -1;
		view.requestLayout();
		return this;
	}

	/** 0横向，1纵向 */
	public Div setScrollDirection(int direction) {
		flow().scroll = direction;
		view.requestLayout();
		return this;
	}

	/** 拉动超过这个距离(dip)才触发onTopOverScroll/onBottomOverScroll，0为关闭 */
	public Div setOverScroll(int distance) {
		// Stored in pixels: 50 dip at density 2 is 100 px, while 0 stays 0.
		flow().overScroll = Resolution.pixels(distance);
		return this;
	}

	public Div onTopOverScroll(final OverScrollEvent event) {
		flow().onTopOverScroll = new Runnable() {
			public void run() {
				// The callback receives the page this Div was built on, plus the Div itself.
				event.on(page, Div.this);
			}
		};
		return this;
	}

	public Div onBottomOverScroll(final OverScrollEvent event) {
		flow().onBottomOverScroll = new Runnable() {
			public void run() {
				event.on(page, Div.this);
			}
		};
		return this;
	}

	public Div scrollToTop() {
		view.scrollTo(0, 0);
		return this;
	}
}
