/*
 * Stores the count, type and content of a pushed message in the private preferences file
 * "message_utils", read and written through one shared instance.
 */
package com.calretix.talk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存一些 消息推送相关的信息
 * Description:SharePreferenceMsg
 *
 */
public class SharePreferenceMsg {

    private static SharePreferenceMsg self;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The context is used only on the first call; later calls return the first object whatever
     * context they pass.
     */
    public static SharePreferenceMsg getInstance(Context context) {
        if (self == null) {
            self = new SharePreferenceMsg(context);
        }
        return self;

    }

    public static final String MSG_UTILS = "message_utils";
    public static final String MSG_COUNT = "msg_count";
    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_CONTENT = "msg_content";

    /**
     * Binds to the application context and reuses one Editor. Each setter commits synchronously,
     * so the value is written when the setter returns.
     */
    public SharePreferenceMsg(Context context) {
        super();
        this.sp = context.getApplicationContext().getSharedPreferences(MSG_UTILS,
            Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }


    // 推送的数量相关
    public int getMsgCount() {
        // When nothing has been stored, count and type default to 0 and content to "".
        return sp.getInt(MSG_COUNT, 0);
    }

    public void setMsgCount(int msg_count) {
        editor.putInt(MSG_COUNT, msg_count);
        editor.commit();
    }

    // 推送的类型
    public  int getMsgType() {
        return sp.getInt(MSG_TYPE, 0);
    }

    public void setMsgType(int msg_type) {
        editor.putInt(MSG_TYPE, msg_type);
        editor.commit();
    }

    // 推送的内容
    public  String getMsgContent() {
        return sp.getString(MSG_CONTENT, "");
    }

    public void setMsgContent(String msg_content) {
        editor.putString(MSG_CONTENT, msg_content);
        editor.commit();
    }


}
