/*
 * Keeps one token string in a private SharedPreferences file, reached through a lazily created
 * shared instance; the file name and the key are both the USER_TOKEN string.
 */
package com.dorberix.cn.talk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceRong {


	private static SharePreferenceRong self;
	/**
	 * Builds the instance on the first call only; the context passed on any later call is ignored.
	 */
	public static SharePreferenceRong getInstance(Activity activity){
		if(self==null){
			self =new SharePreferenceRong(activity);
		}
		return self;
	}

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public static final String USER_TOKEN = "user_token";
	public SharePreferenceRong(Context context){
		sp=context.getSharedPreferences(USER_TOKEN,Context.MODE_PRIVATE);
		editor=sp.edit();
	}

	public void setToken(String token){
		editor.putString(USER_TOKEN,token);
          editor.commit();
	}


	public String getToken(){
		return sp.getString(USER_TOKEN,"");
	}

}
