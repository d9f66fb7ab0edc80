/*
 * Shared constants for the profile screens: action strings and integer edit types, such as the one
 * ModifyPasswordActivity sends as edit_type.
 */
package com.dorberix.cn.myshop.profile;

public class ProfileConstants {
	public final static String ACTION_MODIFIED_MY_SHOP_INFO = "com.dorberix.action.MODIFIED_MY_SHOP_INFO";
	public final static String ACTION_MODIFIED_MY_PERSONAL_INFO = "com.dorberix.action.MODIFIED_MY_PERSONAL_INFO";
	public final static String ACTION_UPDATE_LOGFILE = "com.dorberix.action.updatelog";
	
	/**
	 * TYPE_FILE has the value 9, the same as TYPE_EDIT_PERSONAL_LOCATION, so a comparison against
	 * one also matches the other.
	 */
	public final static int  TYPE_FILE = 9;
	// 个人中心，我的店铺
	public final static int  TYPE_EDIT_SHOP_PHOTO = 1; // 修改店铺图片
	public final static int  TYPE_EDIT_SHOP_NAME = 2;  // 修改店铺名称
	/**
	 * Sent as edit_type by ModifyPasswordActivity when changing the password.
	 */
	public final static int  TYPE_EDIT_SHOP_PASSWORD = 3; // 修改店铺密码
	
	// 个人信息
	public final static int  TYPE_EDIT_PERSONAL_INFO_PHOTO = 4; // 修改个人信息头像
	public final static int  TYPE_EDIT_PERSONAL_INFO_NAME = 5; // 修改个人信息昵称
	public final static int  TYPE_EDIT_SHOP_INFO_PHONE = 6;    // 修改店铺手机号码
	public final static int  TYPE_EDIT_SHOP_WEIXIN_ACCOUNT = 7; // 修改微信帐号
	public final static int TYPE_EDIT_PERSONAL_SEX = 8;  // 修改性别
	public final static int TYPE_EDIT_PERSONAL_LOCATION = 9; // 修改地区
}
