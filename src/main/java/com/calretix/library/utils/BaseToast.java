/*
 * Shows Toast messages and returns silently when the context or the text is null. The error
 * variants use a generic text from the AppInitData singleton unless a non-empty message is
 * supplied.
 */
package com.calretix.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calretix.talk.init.AppInitData;

/**
 * 提示信息
 */
public class BaseToast {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        // Only null is skipped; an empty string still shows an empty toast.
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 通用的网络错误提示
     */
    public static void showBaseErrorShort(Context context) {
        // If AppInitData returns null here, show skips the toast.
        showShort(context, AppInitData.getInstance().getmBaseErrorMessage());
    }

    /**
     * 有服务器返回的提示就显示它，否则显示通用的错误提示
     */
    public static void showBaseErrorShortByDex(Context context, String msg) {
        // TextUtils.isEmpty covers both null and "". Text of only whitespace is shown as it is.
        if (TextUtils.isEmpty(msg)) {
            showBaseErrorShort(context);
        } else {
            showShort(context, msg);
        }
    }
}
