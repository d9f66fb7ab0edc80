package com.dorberix.cn.myincome;

/**
 * One income or expense type of a day (withdraw/my-rebate, rebate-day): name, amount, type key, chart colour "#rrggbb" and logo.
 */
public class MyDayIncomeTypeItem {

	private String name;
	private String value;
	private String type;
	private String color_value;
	private String logo_pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getColor_value() {
		return color_value;
	}

	public void setColor_value(String color_value) {
		this.color_value = color_value;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public void setLogo_pic(String logo_pic) {
		this.logo_pic = logo_pic;
	}

}
