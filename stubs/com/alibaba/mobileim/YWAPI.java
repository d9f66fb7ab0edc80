/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWAPI: initialises the kit and hands out one YWIMKit per IM user.
 */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {

    private static Application sApplication;
    private static String sAppKey = "";
    private static final Map<String, YWIMKit> sKits = new HashMap<String, YWIMKit>();
    private static YWIMKit sCurrentKit;

    public static void init(Application application, String appKey) {
        sApplication = application;
        sAppKey = appKey == null ? "" : appKey;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = sKits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey == null || appKey.length() == 0 ? sAppKey : appKey);
            sKits.put(userId, kit);
        }
        return kit;
    }

    // ---- stand-in internals ----

    public static Application getApplication() {
        return sApplication != null ? sApplication : SysUtil.getApplication();
    }

    /** The kit of this IM user, or null when none was made. */
    public static synchronized YWIMKit findKit(String userId) {
        return sKits.get(userId);
    }

    /** The kit that logged in last. */
    public static synchronized YWIMKit getCurrentKit() {
        return sCurrentKit;
    }

    static synchronized void setCurrentKit(YWIMKit kit) {
        sCurrentKit = kit;
    }
}
