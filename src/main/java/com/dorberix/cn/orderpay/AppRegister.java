/*
 * Registers the app with the WeChat SDK under Constants.APP_ID whenever this receiver gets a
 * broadcast, using a fresh IWXAPI for each call.
 */
package com.dorberix.cn.orderpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context,null);
		api.registerApp(Constants.APP_ID);
	}
}
