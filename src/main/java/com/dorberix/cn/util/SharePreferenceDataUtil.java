/*
 * Reads and writes single values in one private preference file. Every method opens the file
 * through the application context, so any Context works and all callers share the same store.
 * Missing keys read back as "", 0 or 0L.
 */
package com.dorberix.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login data (user_id, token, user_phone...), kept in the
 * preference file "dorberix_100".
 */
public class SharePreferenceDataUtil {

	public static final String SHARE_UTILS = "dorberix_100";

	private static SharedPreferences getSp(Context context) {
		return context.getApplicationContext().getSharedPreferences(SHARE_UTILS, Context.MODE_PRIVATE);
	}

	/** 读取字符串, 没有时返回 "" */
	public static String getSharedStringData(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		// commit() writes synchronously, and its boolean result is dropped.
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getSharedIntData(Context context, String key) {
		return getSp(context).getInt(key, 0);
	}

	public static long getSharedlongData(Context context, String key) {
		return getSp(context).getLong(key, 0L);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
