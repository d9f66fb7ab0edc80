/*
 * Adds error-level logging through android.util.Log; String.valueOf turns a null message into
 * "null".
 */
package com.calretix.talk.utils;

import android.util.Log;

import com.calretix.library.logutils.LogUtil;

/**
 * 调试日志（d、i 同 library 的 LogUtil）
 */
public class BaseLogUtils extends LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
