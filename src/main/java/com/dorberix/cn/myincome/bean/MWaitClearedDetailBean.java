/*
 * Holds one pending amount's name, amount and two time strings, plus an int is_out.
 */
package com.dorberix.cn.myincome.bean;

/**
 * One not yet cleared amount (withdraw/wait-cleared wait_cleared_detail[]); is_out 1 = income, 2 = expense.
 */
public class MWaitClearedDetailBean {

	private String name;
	private String amount;
	/**
	 * get_time and send_time are separate strings, with no ordering enforced between them.
	 */
	private String get_time;
	private String send_time;
	/**
	 * As a primitive int it reads 0 until set, a value distinct from both 1 and 2.
	 */
	private int is_out;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGet_time() {
		return get_time;
	}

	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public int getIs_out() {
		return is_out;
	}

	public void setIs_out(int is_out) {
		this.is_out = is_out;
	}

}
