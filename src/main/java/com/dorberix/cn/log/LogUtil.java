/*
 * Static helpers that write debug-level Android log lines under three fixed tags, each of which
 * writes nothing unless DEBUG is true.
 */
package com.dorberix.cn.log;

import android.util.Log;

public class LogUtil extends com.calretix.talk.log.LogUtil {

	/**
	 * Public, mutable and false by default, so all three print methods stay silent until some code
	 * sets it to true.
	 */
	public static boolean DEBUG = false;
	public static final String TAG_LUOHL = "luohl";
	public static final String TAG_HTTP = "http";
	public static final String TAG_TEST = "test";

	private LogUtil() {
	}

	public static void printTagLuo(String log) {
		if (DEBUG)
			Log.d(TAG_LUOHL, log);
	}

	public static void printHttp(String log) {
		if (DEBUG)
			Log.d(TAG_HTTP, log);
	}
	
	public static void printTagTest(String log) {
		if (DEBUG)
			Log.d(TAG_TEST, log);
	}
}
