/*
 * Stores the withdrawal account and the real name for each user in an application-wide
 * SharedPreferences file, keyed by a fixed prefix joined to the user id; the shared instance is
 * created once and reused.
 */
package com.dorberix.cn.tixian;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceTixian {

	private static SharePreferenceTixian self;
	public static SharePreferenceTixian getInstance(Context activity){
		if(self==null){
			self =new SharePreferenceTixian(activity);
		}
		return self;
	}

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public static final String USER_ACCOUNT = "userAccount";
	public static final String USER_NAME = "userName";
	public static final String SHARE_UTILS = "share_utils";
	public SharePreferenceTixian(Context context){
		// Going through the application context keeps the shared instance from holding on to the
		// calling activity.
		sp=context.getApplicationContext().getSharedPreferences(SHARE_UTILS, Context.MODE_PRIVATE);
		editor=sp.edit();
	}

	/**
	 * The key is the prefix plus the id, e.g. user id 42 reads "userAccount42"; an unset key gives
	 * an empty string.
	 */
	public String getUserAccountWithUserID(String userID) {
		return sp.getString(USER_ACCOUNT + userID, "");
	}
	public void setUserAccountWithUserID(String userID, String localAccount) {
		editor.putString(USER_ACCOUNT + userID, localAccount);
		editor.commit();
	}

	public String getUserNameWithUserID(String userID) {
		return sp.getString(USER_NAME + userID, "");
	}
	public void setUserNameWithUserID(String userID, String localAccount) {
		editor.putString(USER_NAME + userID, localAccount);
		editor.commit();
	}

}
