/*
 * Holds the WeChat payment parameters that Gson reads from pay_params and exposes through
 * read-only getters; nothing in the class sets them. Every field is a String, including timestamp,
 * so values are passed on exactly as received.
 */
package com.dorberix.cn.orderpay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（pay_params）
 */
public class WeiXinPayItem {
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * "package" is a reserved word in Java and cannot be a field name, so the JSON key is mapped
	 * onto packageValue here and read back through getPackage().
	 */
	@SerializedName("package")
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackage() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
