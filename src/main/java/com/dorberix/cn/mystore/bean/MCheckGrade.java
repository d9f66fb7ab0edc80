/*
 * Carries the four fields of one upgrade check as plain getter and setter pairs, with no logic or
 * validation.
 */
package com.dorberix.cn.mystore.bean;

/**
 * Upgrade check (order/check-libao-order-exist): type 1 = pending upgrade order, 2 = gift order.
 */
public class MCheckGrade {

	/**
	 * Holds the numeric type code as received; values other than the two in the class comment are
	 * not rejected here.
	 */
	private int type;
	private String order_id;
	private String cancel_type;
	private String type_text;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getCancel_type() {
		return cancel_type;
	}

	public void setCancel_type(String cancel_type) {
		this.cancel_type = cancel_type;
	}

	public String getType_text() {
		return type_text;
	}

	public void setType_text(String type_text) {
		this.type_text = type_text;
	}

}
