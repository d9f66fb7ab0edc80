package com.dorberix.cn.xiaomaoupdate.model;

/**
 * Data of order/confirm-libao-order: the new upgrade order handed to the pay screen. Gson fills it.
 */
public class MUpgradeCommit {

	private String order_id;
	private String order_amount;
	private String vquan_pay;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getVquan_pay() {
		return vquan_pay;
	}

}
