/*
 * Starts the RongCloud IM connection with a token and records the outcome in a static flag: true
 * after onSuccess, false after an error or an incorrect token. The call is skipped unless the
 * current process name equals the app's package name, so other processes of the app never connect.
 */
package com.dorberix.cn.util;

import android.content.Context;
import android.util.Log;

import com.dorberix.cn.WanSeApp;
import com.dorberix.cn.constants.Constants;

import io.rong.imlib.RongIMClient;

public class RongCloudUtil {

	/**
	 * Stays false until the first successful connect; a later error or rejected token sets it back
	 * to false.
	 */
	private static boolean rcConnResult = false;
	
	/**
	 * Connects to RongCloud, only from the main application process.
	 */
	public static void connectionRC(Context context,String rongToken) {
		
		String currentProcessName = WanSeApp.getCurProcessName(context);
		if (Constants.PACKAGE_NAME.equals(currentProcessName)) {
			RongIMClient.connect(rongToken, new RongIMClient.ConnectCallback() {
				@Override
				public void onSuccess(String userId) {
					Log.i("test", "connection onSuccess()...");
					Log.d("LoginActivity", "--onSuccess" + userId);
					
                    Log.i("test",""+rcConnResult);
                    rcConnResult = true;
                    Log.i("test",""+rcConnResult);
					
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.i("test", "connection onTokenError()..." + errorCode);
					Log.d("LoginActivity", "--onError" + errorCode);
					rcConnResult = false;
				}

				@Override
				public void onTokenIncorrect() {
					// Reports that the server rejected the token, as opposed to the failures in
					// onError; the flag is cleared in the same way.
					Log.i("test", "connection onTokenIncorrect() token过期...");
					Log.d("LoginActivity", "--onTokenIncorrect");
					rcConnResult = false;
				}
			});
		}
	}
}
