/*
 * Plain holder for the weidianInfo object of a login response, filled by LoginDataParseUtil
 * through JsonFuncMgr. It has five string fields, each with a getter and setter and no checks or
 * conversion. Any field that is never set stays null.
 */
package com.dorberix.cn.login.bean;

public class UserMessageItem {

	private String user_id;// 用户id
	private String weidian_id;// 微店id
	private String shop_name;// 店铺名字
	private String token;// 凭证
	private String weixin;// 微信号

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getWeidian_id() {
		return weidian_id;
	}

	public void setWeidian_id(String weidian_id) {
		this.weidian_id = weidian_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

}
