/*
 * Reuses the single-line input view but fixes its input type to hidden password text when the view
 * is created.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;

/**
 * 密码输入框
 */
public class Password extends Input {

	@Override
	protected View createView(Context context) {
		View edit = super.createView(context);
		((android.widget.EditText) edit).setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return edit;
	}
}
