/*
 * Singleton over one private SharedPreferences file named configuration, reached through the
 * application context of PageManager's current page, so a page must be current before any call.
 * getProperty reads application meta-data from the manifest instead.
 */
package com.dalnera.xiaobao.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalnera.xiaobao.page.PageManager;

/**
 * 保存在手机上的设置；getProperty读取应用清单中application的meta-data
 */
public class Configuration {
	private static final Configuration instance = new Configuration();

	public static Configuration getInstance() {
		return instance;
	}

	private Context context() {
		return PageManager.getInstance().getCurrent().getApplicationContext();
	}

	private SharedPreferences preferences() {
		return context().getSharedPreferences("configuration", Context.MODE_PRIVATE);
	}

	public void put(String key, int value) {
		// commit writes synchronously before returning.
		preferences().edit().putInt(key, value).commit();
	}

	public void put(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public int getInt(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	public String getProperty(String key) {
		try {
			Bundle meta = context().getPackageManager().getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Non-string meta-data such as an integer comes back as its String.valueOf text; a
			// missing key or no meta-data at all gives null.
			return meta == null || meta.get(key) == null ? null : String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
