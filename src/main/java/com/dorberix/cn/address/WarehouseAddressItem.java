/*
 * Holds one warehouse delivery address as mapped by Gson; unlike MyAddressItem it is not
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.dorberix.cn.address;

/**
 * A warehouse delivery address, filled by Gson from warehouse/address-list and address-info.
 */
public class WarehouseAddressItem {

	/**
	 * Keys differ from the user address: addr_id and user_name stand where MyAddressItem has
	 * address_id and consignee.
	 */
	private String addr_id;
	private String user_name;
	private String mobile;
	/**
	 * addr and address are two separate keys, each stored as received; nothing here derives one
	 * from the other.
	 */
	private String addr;
	private String address;
	/**
	 * Region ids and names come in pairs for province, city and district, all as strings, so
	 * nothing checks an id against its name.
	 */
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String district_id;
	private String district_name;
	/**
	 * default_use is kept as raw text, and this class reads no meaning from it.
	 */
	private String default_use;

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public String getDefault_use() {
		return default_use;
	}

	public void setDefault_use(String default_use) {
		this.default_use = default_use;
	}
}
