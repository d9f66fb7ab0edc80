package com.dorberix.cn.myshop.profile;

/**
 * Data of user/shop-user-info (personal info screen). Gson fills it, so the fields are named as the JSON keys; can_edit 1 lets the real name be edited.
 */
public class PersonInfoData {

	private String user_pic;
	private String nick_name;
	private String user_mobile;
	private String contact_mobile;
	private String weixin;
	private int can_edit;
	private String real_name;
	private String gender;
	private String user_gender;
	private String province_name;
	private String city_name;
	private String district_name;

	public String getUser_pic() {
		return user_pic;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public String getWeixin() {
		return weixin;
	}

	public int getCan_edit() {
		return can_edit;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getGender() {
		return gender;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

}
