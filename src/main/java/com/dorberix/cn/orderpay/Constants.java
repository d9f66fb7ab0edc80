/*
 * Holds the WeChat Pay unified-order endpoint and the app, merchant and API key values used by the
 * payment code.
 */
package com.dorberix.cn.orderpay;

public class Constants {

// 统一下单
	public static final String UNIFY_PRE_PAY = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
 
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	public static final String API_KEY = "YOUR_API_KEY";
}
