/*
 * Adapter that gives a gallery one MyImageView per image URL, each sized to fill the parent and
 * filled from Gallery.getImage.
 */
package com.dalnera.xiaobao.page.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalnera.xiaobao.page.Gallery;

import java.util.ArrayList;

/**
 * 图片浏览器的各图片；视图的tag为图片地址，图片未读完时为空
 */
public class GalleryAdapter extends BaseAdapter {
	private final Gallery gallery;
	private ArrayList<String> urls = new ArrayList<String>();

	public GalleryAdapter(Gallery gallery) {
		this.gallery = gallery;
	}

	public void setData(ArrayList<String> urls) {
		// Keeps the caller's list itself rather than a copy, and it must not be null because
		// getCount calls size on it.
		this.urls = urls;
		notifyDataSetChanged();
	}

	public int getCount() {
		return urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a MyImageView.
		MyImageView view = convertView instanceof MyImageView ? (MyImageView) convertView : new MyImageView(gallery);
		view.setLayoutParams(new android.widget.Gallery.LayoutParams(parent.getWidth(), parent.getHeight()));
		String url = urls.get(position);
		view.setTag(url);
		Bitmap bitmap = gallery.getImage(url);
		view.setImageBitmap(bitmap);
		// Reset to the fit scale on every bind, so a recycled view drops its earlier zoom.
		view.zoomTo(view.getMiniZoom());
		return view;
	}
}
