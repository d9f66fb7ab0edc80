/*
 * Holds process-wide settings for the chat layer in one shared, lazily created instance: which app
 * variant is running, the app key, the current user's ids and password, an HTTP header map,
 * video-sending settings and a network error message. Callers reach it through getInstance and
 * then read or write fields through plain accessors. No setter validates or converts its argument,
 * so each value read back is exactly what was last stored.
 */
package com.calretix.talk.init;

import java.util.HashMap;

public class AppInitData {

    public static final String NAMESPACE = "calretix";

    public static final int APP_TYPE_CALRETIX = 1;
    public static final int APP_TYPE_MIAOMI = 2;
    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static AppInitData appInitData;
    /**
     * These three default to empty strings, so reading them before any setter runs gives "" rather
     * than null.
     */
    public String mKLMUserId = "";
    public String mUserId = "";
    public String mPassword = "";
    /**
     * 标示APPtype
     */
    private int APP_TYPE = APP_TYPE_CALRETIX;
    /**
     * 保存当前App Key
     */
    private String mAppKey;
    /**
     * 保存当前 Base Error Message
     */
    private String mBaseErrorMessage;
    /**
     * Stored and returned by reference, so callers of getHttpHead share the same map that was set.
     * It is null until setHttpHead is called.
     */
    private HashMap<String, String> httpHead;
    private boolean mCan_send_video;
    private String mVedio_bucket;

    public boolean isCan_send_video() {
        return mCan_send_video;
    }

    public void setCan_send_video(boolean can_send_video) {
        this.mCan_send_video = can_send_video;
    }

    public String getmVedio_bucket() {
        return mVedio_bucket;
    }

    public void setmVedio_bucket(String mVedio_bucket) {
        this.mVedio_bucket = mVedio_bucket;
    }

    /**
     * True only while APP_TYPE equals APP_TYPE_CALRETIX, which is the default. Any other value,
     * APP_TYPE_MIAOMI included, gives false.
     */
    public boolean doesKLMApp() {
        return APP_TYPE == APP_TYPE_CALRETIX;
    }

    public String getmKLMUserId() {
        return mKLMUserId;
    }

    public void setmKLMUserId(String mKLMUserId) {
        this.mKLMUserId = mKLMUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public static AppInitData getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (appInitData == null) {
            appInitData = new AppInitData();
        }
        return appInitData;
    }

    public int getAPP_TYPE() {
        return APP_TYPE;
    }

    public void setAPP_TYPE(int APP_TYPE) {
        this.APP_TYPE = APP_TYPE;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    public void setmAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getmBaseErrorMessage() {
        // A null or empty stored message falls back to a fixed built-in text, so this getter never
        // returns null or an empty string. For example, after setmBaseErrorMessage("") it still
        // returns the fallback, while any non-empty text is returned unchanged.
        if (mBaseErrorMessage == null || mBaseErrorMessage.isEmpty()) {
            return "小喵说网络不给力哦，稍后再试";
        }
        return mBaseErrorMessage;
    }

    public void setmBaseErrorMessage(String mBaseErrorMessage) {
        this.mBaseErrorMessage = mBaseErrorMessage;
    }

    public HashMap<String, String> getHttpHead() {
        return httpHead;
    }

    public void setHttpHead(HashMap<String, String> httpHead) {
        this.httpHead = httpHead;
    }

}
