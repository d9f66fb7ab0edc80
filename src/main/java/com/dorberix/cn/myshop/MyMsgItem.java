package com.dorberix.cn.myshop;

/**
 * Personal part ("personal") of the old my-shop data: name, points and head image.
 */
public class MyMsgItem {

	private String user_name;
	private String user_actived_credit;
	private String top_img;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_actived_credit(String user_actived_credit) {
		this.user_actived_credit = user_actived_credit;
	}

	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}

}
