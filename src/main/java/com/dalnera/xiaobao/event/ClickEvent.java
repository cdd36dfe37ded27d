/*
 * Single callback given the page and the clicked element; Login binds its button and link through
 * it.
 */
package com.dalnera.xiaobao.event;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

public interface ClickEvent {
	public void on(Page page, Element element);
}
