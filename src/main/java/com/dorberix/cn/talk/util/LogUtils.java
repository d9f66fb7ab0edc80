/*
 * Thin wrappers over android.util.Log: log writes at info level under the fixed tag, while i and e
 * use the caller's tag.
 */
package com.dorberix.cn.talk.util;

import android.util.Log;

/**
 * Log helpers of the chat part.
 */
public class LogUtils {

	private static final String TAG = "miaomi";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
