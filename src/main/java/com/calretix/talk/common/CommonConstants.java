/*
 * Request-header values kept as public, static, non-final strings, so any code can overwrite them
 * and every reader sees the latest assignment.
 */
package com.calretix.talk.common;

/**
 * 请求头的取值，登录和初始化时写入
 */
public class CommonConstants {

    /** 客户端平台 */
    public static String APP_TYPE_VALUE = "android";
    /** 应用类型：2 为喵秘（AppInitData.APP_TYPE_MIAOMI） */
    public static String X_APP_TYPE_VALUE = "2";
    /** 应用令牌 */
    public static String X_APP_TOKEN_VALUE = "YOUR_APP_TOKEN";
    public static String APP_VERSION_VALUE = "";
    public static String UNI_CODE_VALUE = "";
    public static String X_DEVICE_ID_VALUE = "";
    public static String X_AUTH_TOKEN_VALUE = "";
}
