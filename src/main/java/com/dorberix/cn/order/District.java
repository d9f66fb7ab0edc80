/*
 * Holds one district's region fields; toString trims the name the same way City.toString does.
 */
package com.dorberix.cn.order;

import com.dorberix.cn.util.StringUtils;

/**
 * One district of a city; the wheel shows toString().
 */
public class District {

	private String reg_id;
	private String reg_name;
	private String order_by;
	private String parent;

	public String getReg_id() {
		return reg_id;
	}

	public void setReg_id(String reg_id) {
		this.reg_id = reg_id;
	}

	public String getReg_name() {
		return reg_name;
	}

	public void setReg_name(String reg_name) {
		this.reg_name = reg_name;
	}

	public String getOrder_by() {
		return order_by;
	}

	public void setOrder_by(String order_by) {
		this.order_by = order_by;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		String showName = reg_name;
		if (StringUtils.isEmpty(showName)) {
			// An empty name becomes four spaces, and a six-character name becomes its first five
			// characters plus "...".
			showName = "    ";
		} else if (showName.length() > 5) {
			showName = showName.substring(0, 5) + "...";
		}
		return showName;
	}
}
