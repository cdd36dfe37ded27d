package com.dalnera.xiaobao.html;

import com.dalnera.xiaobao.ui.Element;

import org.json.JSONArray;

/**
 * A template compiled to Java: copy() builds one element for one data item.
 */
public abstract class Snippet {

	public abstract Element copy(int index, Object item) throws Exception;

	/** {$field} in tmpl replaced by the item's field ("" when missing) */
	public String format(int index, Object item, String tmpl) throws Exception {
		return UIFactory.fill(tmpl, item);
	}

	/** appends s.copy(i, item) for each item of data (a JSONArray); returns container */
	public Element foreach(Element container, Snippet s, Object data) throws Exception {
		JSONArray list = (JSONArray) data;
		for (int i = 0; i < list.length(); i++)
			container.append(s.copy(i, list.get(i)));
		return container;
	}
}
