package com.torsania.music.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: 用户设置的持久化存储；所有界面和服务共用一个 SharedPreferences 文件
 */
public class SharePersistent {

	private static final String PREFS_NAME = "torsania_music_prefs";

	private static SharePersistent instance;

	private SharePersistent() {
	}

	public static synchronized SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
