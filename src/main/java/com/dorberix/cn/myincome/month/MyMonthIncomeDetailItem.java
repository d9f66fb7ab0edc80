/*
 * Holds one income entry as ten strings plus an int type. Unlike MInReportBean, is_out here is a
 * String, so compare it with "1".equals(...) rather than == 1; type is an int and defaults to 0.
 */
package com.dorberix.cn.myincome.month;

/**
 * One income entry of a month (withdraw/day-rebate-detail, version V1.4); is_out "1" = income.
 */
public class MyMonthIncomeDetailItem {

	private String act_type_name;
	private String amount;
	/**
	 * checked is held as text, not a boolean; whatever string is set is returned unchanged.
	 */
	private String checked;
	private String is_out;
	private String logo_pic;
	private String order_sn;
	/**
	 * show_time and show_time_str are independent fields; setting one leaves the other as it was.
	 */
	private String show_time;
	private String show_time_str;
	private String status_name;
	/**
	 * type (int) and type_name (string) are stored apart, and nothing keeps them matching.
	 */
	private int type;
	private String type_name;

	public String getAct_type_name() {
		return act_type_name;
	}

	public void setAct_type_name(String act_type_name) {
		this.act_type_name = act_type_name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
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

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getShow_time_str() {
		return show_time_str;
	}

	public void setShow_time_str(String show_time_str) {
		this.show_time_str = show_time_str;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
