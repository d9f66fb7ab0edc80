/*
 * Plain holder for one user's login-related strings, each with a getter and a setter, no
 * validation and no defaults, so every field is null until set.
 */
package com.dorberix.cn.login;

public class UserMessageItem {
	
	/**
	 * Capitalised field name; setUser_id can assign it without this. because its parameter differs
	 * only in case.
	 */
	private String  User_id;
	private String shop_name;
	private String token;
	private String topImg;
	private String user_token;
	private String weidian_id;
	public String getUser_id() {
		return User_id;
	}
	public void setUser_id(String user_id) {
		User_id = user_id;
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
	
	public String getTopImg() {
		return topImg;
	}
	public void setTopImg(String topImg) {
		this.topImg = topImg;
	}
	public String getUser_token() {
		return user_token;
	}
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	
	
}
