package com.dorberix.cn.groupbuyorder;

/**
 * A region a goods cannot be shipped to: the region and its parent.
 */
public class UnSupportItem {

	private String reg_id;
	private String parent_id;

	public String getReg_id() {
		return reg_id;
	}

	public void setReg_id(String reg_id) {
		this.reg_id = reg_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
