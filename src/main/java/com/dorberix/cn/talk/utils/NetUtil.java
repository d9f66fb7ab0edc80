/*
 * Checks for an active network that Android marks as available, and logs a message when there is
 * none.
 */
package com.dorberix.cn.talk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorberix.cn.talk.util.LogUtils;

public class NetUtil {
	public static boolean isNetConnected(Context cont) {
		ConnectivityManager cwjManager = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// getActiveNetworkInfo returns null when there is no active network, so null counts as not
		// connected.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();  
		if (info != null && info.isAvailable()) {  
		    return true;
		}  
		else {//不可用  
		    LogUtils.log("没有可用网络");
		     return false;
		}  
	}
}
