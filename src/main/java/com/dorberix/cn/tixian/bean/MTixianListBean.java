/*
 * Plain data holder with five String fields, each reached only through a matching getter and
 * setter that store or return the value as given, with no checks, so unset fields read as null and
 * the amount stays text.
 */
package com.dorberix.cn.tixian.bean;

/**
 * One withdrawal record: account, amount, order, reason and time.
 */
public class MTixianListBean {

	private String account;
	private String money;
	private String order;
	private String reson;
	private String time;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getReson() {
		return reson;
	}

	public void setReson(String reson) {
		this.reson = reson;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
