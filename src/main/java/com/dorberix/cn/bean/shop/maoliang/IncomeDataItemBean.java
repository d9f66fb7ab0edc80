/*
 * Holds one income line of the withdraw list as filled from JSON.
 */
package com.dorberix.cn.bean.shop.maoliang;

/**
 * One income line of the withdraw list.
 */
public class IncomeDataItemBean {

	private String name;
	/**
	 * amount is kept as text, so it is shown as received and not summed here.
	 */
	private String amount;
	private String key;
	/**
	 * explain_url is the link to that line's explanation.
	 */
	private String explain_url;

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

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getExplain_url() {
		return explain_url;
	}

	public void setExplain_url(String explain_url) {
		this.explain_url = explain_url;
	}
}
