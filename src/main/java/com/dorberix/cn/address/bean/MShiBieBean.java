/*
 * Holds what the server parsed out of a free-text address, as filled by Gson from its keys.
 */
package com.dorberix.cn.address.bean;

/**
 * The regions and phone number the server recognised in a pasted address (user/intelligent-address); surplus_str is the text left over.
 */
public class MShiBieBean {

	/**
	 * Region ids and names come in pairs; any key missing from the response stays null, because
	 * Gson leaves absent fields unset.
	 */
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String district_id;
	private String district_name;
	/**
	 * phone holds the number found in the text, kept as a string.
	 */
	private String phone;
	/**
	 * surplus_str keeps the leftover text exactly as the server returned it; this class neither
	 * trims nor checks it.
	 */
	private String surplus_str;

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSurplus_str() {
		return surplus_str;
	}

	public void setSurplus_str(String surplus_str) {
		this.surplus_str = surplus_str;
	}
}
