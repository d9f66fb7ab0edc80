/*
 * Sends debug and info messages to Logcat, using a fixed tag when none is given; String.valueOf
 * turns a null message into the text null.
 */
package com.calretix.library.logutils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

    private static final String TAG = "calretix";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
