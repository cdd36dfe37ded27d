/*
 * Holds a form value that is never shown: its view is gone, and both getValue and getText return
 * the stored string.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;

/**
 * 不显示的表单值，提交时以id为字段名
 */
public class Hidden extends Element<Hidden> {
	private String value = "";

	@Override
	protected View createView(Context context) {
		View v = new View(context);
		v.setVisibility(View.GONE);
		return v;
	}

	public Hidden setValue(String value) {
		// Null is stored as the empty string, so getValue and getText never return null.
		this.value = value == null ? "" : value;
		return this;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getText() {
		return value;
	}
}
