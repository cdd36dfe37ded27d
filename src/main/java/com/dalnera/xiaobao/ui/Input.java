/*
 * Wraps a single-line, borderless EditText whose content is set through setText, setValue or a
 * value attribute, and whose keyboard type follows setType.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * 单行输入框：setDefaultText为提示，setText/getText/getValue为内容
 */
public class Input extends Element<Input> {

	@Override
	protected View createView(Context context) {
		EditText edit = new EditText(context);
		edit.setSingleLine(true);
		edit.setBackground(null);
		return edit;
	}

	public Input setType(String type) {
		((EditText) view).setInputType("password".equals(type) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				: "number".equals(type) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		return this;
	}

	public Input setValue(String value) {
		return setText(value);
	}

	/** value属性为初始内容 */
	@Override
	public Input setAttribute(String name, String value) {
		// The text is set here, and the attribute is then still passed to the base implementation.
		if ("value".equals(name))
			setText(value);
		return super.setAttribute(name, value);
	}
}
