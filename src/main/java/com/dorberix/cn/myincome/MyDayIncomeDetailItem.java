/*
 * Holds one income detail entry as six String fields with plain getters and setters, all null
 * until set. MyDayIncomeDetailAdapter reads amount with a sign prefix, order_sn, or act_type_name
 * when that is null, as the label, show_time as the time, checked for rebate types 1 and 2, and
 * logo_pic as the image URI.
 */
package com.dorberix.cn.myincome;

public class MyDayIncomeDetailItem {

	private String amount;
	private String order_sn;
	private String show_time;
	private String checked;
	private String logo_pic;
	private String act_type_name;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public void setLogo_pic(String logo_pic) {
		this.logo_pic = logo_pic;
	}

	public String getAct_type_name() {
		return act_type_name;
	}

	public void setAct_type_name(String act_type_name) {
		this.act_type_name = act_type_name;
	}

}
