/*
 * Holds one order's consignee, contact and address as plain string fields with a getter and setter
 * each, and no logic or validation.
 */
package com.dorberix.cn.order;

/**
 * The consignee and address of a retail order (order/change-address order_info); province, city and district are region ids.
 */
public class OrderAddrMsg {

	private String consignee;
	private String mobile;
	/**
	 * province, city and district keep the region ids, while the *_name fields below keep the
	 * display names. The two sets are set separately, so nothing here keeps them matching.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * The fee is text as received, so arithmetic on it needs a parse; null means the field was
	 * absent.
	 */
	private String shipping_fee;
	private String zipcode;
	/**
	 * These are the display names shown beside the ids above. A caller changing an id has to
	 * change its name as well, since neither setter touches the other.
	 */
	private String province_name;
	private String city_name;
	private String district_name;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
}
