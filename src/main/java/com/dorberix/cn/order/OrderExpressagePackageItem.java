package com.dorberix.cn.order;

/**
 * One tab of the parcel menu: its name and whether it is the one shown.
 */
public class OrderExpressagePackageItem {

	private String name;
	private boolean select;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
