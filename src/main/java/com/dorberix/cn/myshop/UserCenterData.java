package com.dorberix.cn.myshop;

/**
 * Data of user/user-center (the "me" tab): profile, coupon count, invoice page and app update. Gson fills it, so the fields are named as the JSON keys.
 */
public class UserCenterData {

	private String nick_name;
	private String user_face;
	private String user_gender;
	private String province;
	private String city;
	private String district;
	private int coupon_count;
	private String invoice_url;
	private String version_num;
	private int need_update;

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_face() {
		return user_face;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public int getCoupon_count() {
		return coupon_count;
	}

	public String getInvoice_url() {
		return invoice_url;
	}

	public String getVersion_num() {
		return version_num;
	}

	public int getNeed_update() {
		return need_update;
	}

}
