/*
 * Four callbacks for one touch on an element; BindEvent uses down and up for press colors and
 * actions, and cancel to undo the pressed look.
 */
package com.dalnera.xiaobao.event;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

/**
 * 按下、移动、抬起、取消
 */
public interface TouchEvent {
	public void down(Page page, Element element);
	public void move(Page page, Element element);
	public void up(Page page, Element element);
	public void cancel(Page page, Element element);
}
