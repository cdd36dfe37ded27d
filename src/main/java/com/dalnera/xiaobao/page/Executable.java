/*
 * Single callback that gets an element in order to change it.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.ui.Element;

public interface Executable {	
	public void modify(Element self);
}
