/*
 * Turns the inherited input into a multi-line editor by undoing single-line mode and anchoring
 * text to the top-left corner.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

/**
 * 多行输入框
 */
public class Textarea extends Input {

	@Override
	protected View createView(Context context) {
		EditText edit = (EditText) super.createView(context);
		edit.setSingleLine(false);
		edit.setGravity(Gravity.TOP | Gravity.LEFT);
		return edit;
	}
}
