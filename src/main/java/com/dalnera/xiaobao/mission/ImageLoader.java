/*
 * Mission that reads an image from any address Schema can open and decodes it to a Bitmap on the
 * worker thread, for the page current at construction.
 */
package com.dalnera.xiaobao.mission;

import android.graphics.BitmapFactory;

import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.PageManager;

/**
 * 读取图片，结果为Bitmap
 */
public class ImageLoader extends Mission {
	private final String url;

	public ImageLoader(String name, String url) {
		super(name, PageManager.getInstance().getCurrent());
		this.url = url;
	}

	@Override
	public Object handle() throws Exception {
		byte[] data = FileSystem.read(Schema.parse(url).getReader());
		// decodeByteArray gives null for bytes it cannot decode, so complete can receive null.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
