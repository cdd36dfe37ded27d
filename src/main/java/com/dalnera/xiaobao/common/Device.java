/*
 * Reports the network state through the current page's ConnectivityManager.
 */
package com.dalnera.xiaobao.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnera.xiaobao.page.PageManager;

public class Device {
	/**
	 * 0无网络，1 WIFI，2移动网络
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) PageManager.getInstance().getCurrent().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Any connected type other than WiFi, not only mobile data, counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
