/*
 * Holds one statement line as five strings, all null until set. is_out is text here, so test it
 * with "1".equals(item.getIs_out()), which also copes with null, rather than parsing it.
 */
package com.dorberix.cn.myincome.month;

/**
 * One type line of a monthly statement; is_out "1" = income, "2" = expense.
 */
public class MyMonthIncomeStatementItem {

	private String type;
	private String type_name;
	/**
	 * value is an amount as text; parse it before adding lines together.
	 */
	private String value;
	private String is_out;
	private String logo_pic;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIs_out() {
		return is_out;
	}

	public void setIs_out(String is_out) {
		this.is_out = is_out;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public void setLogo_pic(String logo_pic) {
		this.logo_pic = logo_pic;
	}

}
