/*
 * Reads the new-message sound and vibration switches from a private SharedPreferences file; both
 * default to 1.
 */
package com.calretix.talk.init;

import android.content.Context;

/**
 * 简单的键值存储（SharedPreferences），保存新消息提醒的声音和震动开关：1 开，0 关，默认开。
 */
public class SimpleKVStore {

    private static final String PREFS_NAME = "simple_kv_store";
    private static final String KEY_NEED_SOUND = "need_sound";
    private static final String KEY_NEED_VIBRATION = "need_vibration";

    public static int getNeedSound() {
        return getIntPrefs(KEY_NEED_SOUND, 1);
    }

    public static int getNeedVibration() {
        return getIntPrefs(KEY_NEED_VIBRATION, 1);
    }

    /**
     * Without an application context the default is returned and preferences are not read, so
     * callers see both switches on.
     */
    private static int getIntPrefs(String key, int defaultValue) {
        Context context = ApplicationInit.getContext();
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
