/*
 * Wraps one private SharedPreferences file, "share_greed_dao". It stores the current user's id,
 * name, face and type as strings, plus an unpassed-picture count kept under a separate key for
 * each user id. Getters return an empty string or 0 when nothing is stored. Each setter writes
 * through the single shared editor and commits synchronously before returning.
 */
package com.calretix.talk.greendao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferences工具类
 */
public class SharePreferenceGreedDaoUtil {

    private SharedPreferences sp;
    /**
     * All setters share this one editor, and each commit writes whatever it holds at that moment.
     */
    private SharedPreferences.Editor editor;


    public static final String CURRENT_USER_ID = "user_ID"; //当前用户ID
    public static final String CURRENT_USER_NAME = "user_name"; //当前昵称
    public static final String CURRENT_USER_FACE = "user_face"; //当前头像
    public static final String CURRENT_USER_TYPE = "user_type"; //当前用户类型


    public static final String CURRENT_UN_PASS_PIC_NUM = "unpass_pic_num"; //当前未通过的图片数量

    public static final String SHARE_UTILS = "share_greed_dao";
    private static SharePreferenceGreedDaoUtil self;


    /**
     * The context of the first caller fixes the preferences file; contexts passed in later calls
     * are ignored.
     */
    public static SharePreferenceGreedDaoUtil getInstance(Context context) {
        if (self == null) {
            self = new SharePreferenceGreedDaoUtil(context);
        }
        return self;
    }

    public SharePreferenceGreedDaoUtil(Context context) {
        // Taking the application context means the stored reference does not depend on the
        // lifetime of any activity passed in.
        sp = context.getApplicationContext().getSharedPreferences(SHARE_UTILS, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 设置用户ID
     */
    public void setCurrentUserID(String userID) {
        editor.putString(CURRENT_USER_ID, userID);
        editor.commit();
    }

    public String getCurrentUserID() {
        return sp.getString(CURRENT_USER_ID, "");
    }

    /**
     * 设置用户名字
     */
    public void setCurrentUserName(String userName) {
        editor.putString(CURRENT_USER_NAME, userName);
        editor.commit();
    }

    public String getCurrentUserName() {
        return sp.getString(CURRENT_USER_NAME, "");
    }


    /**
     * 设置用户头像
     */
    public void setCurrentUserFace(String userFace) {
        editor.putString(CURRENT_USER_FACE, userFace);
        editor.commit();
    }

    public String getCurrentUserFace() {
        return sp.getString(CURRENT_USER_FACE, "");
    }

    /**
     * 设置用户使用类型
     */
    public void setCurrentUserType(String userType) {
        editor.putString(CURRENT_USER_TYPE, userType);
        editor.commit();
    }

    public String getCurrentUserType() {
        return sp.getString(CURRENT_USER_TYPE, "");
    }

    public void setUnPassPicNum(Context context, int num) {
        // The key appends the stored user id to the prefix, so user "42" gets "unpass_pic_num42"
        // and each user keeps a separate count.
        editor.putInt(CURRENT_UN_PASS_PIC_NUM + SharePreferenceGreedDaoUtil.getInstance(context).getCurrentUserID(), num);
        editor.commit();
    }

    public int getUnPassNum(Context context) {
        // Reads the same per-user key and returns 0 when no count has been saved for the current
        // user.
        return sp.getInt(CURRENT_UN_PASS_PIC_NUM + SharePreferenceGreedDaoUtil.getInstance(context).getCurrentUserID(), 0);
    }

}
