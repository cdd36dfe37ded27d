/*
 * Supplies an invisible placeholder view for a file-upload form element, so it takes no layout
 * space.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;

/**
 * 要上传的文件：src为content://或其他Schema地址，提交时以id为字段名
 */
public class File extends Element<File> {

	@Override
	protected View createView(Context context) {
		View v = new View(context);
		v.setVisibility(View.GONE);
		return v;
	}
}
