/*
 * One report line held as five strings plus an int is_out flag; callers tell income from expense
 * by is_out.
 */
package com.dorberix.cn.myincome.bean;

/**
 * One line of the monthly report (withdraw/month-report in_report[]/out_report[]); is_out 1 = income, 2 = expense.
 */
public class MInReportBean {

	private String name;
	private String img;
	private String key;
	private String amount;
	private String show_time_str;
	/**
	 * A primitive int, so it reads 0, not null, until set, and 0 is neither of the two documented
	 * values.
	 */
	private int is_out;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getShow_time_str() {
		return show_time_str;
	}

	public void setShow_time_str(String show_time_str) {
		this.show_time_str = show_time_str;
	}

	public int getIs_out() {
		return is_out;
	}

	public void setIs_out(int is_out) {
		this.is_out = is_out;
	}

}
