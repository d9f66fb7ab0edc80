/*
 * Returns AppInitData's doesKLMApp() answer; the context argument is not read.
 */
package com.calretix.library.utils;

import android.content.Context;

import com.calretix.talk.init.AppInitData;

/**
 * 当前运行的是哪个 App
 */
public class PackageUtil {

    public static boolean doesKLMApp(Context context) {
        return AppInitData.getInstance().doesKLMApp();
    }
}
