/*
 * Element backed by a standard Android button, with no extra behaviour.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;

/**
 * 按钮
 */
public class Button extends Element<Button> {

	@Override
	protected View createView(Context context) {
		return new android.widget.Button(context);
	}
}
