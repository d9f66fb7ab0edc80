/*
 * Holds one delivery address as plain Strings. It is Serializable, so it can be passed between
 * screens or stored in serialized form.
 */
package com.dorberix.cn.warehouse.bean;

import java.io.Serializable;

/**
 * Delivery address of a warehouse pick-out order.
 */
public class PickoutAddressInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already serialized copies readable while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String addr_id;
	private String user_name;
	private String mobile;
	private String addr;
	/**
	 * addr and address are separate fields; nothing here derives one from the other.
	 */
	private String address;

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
}
