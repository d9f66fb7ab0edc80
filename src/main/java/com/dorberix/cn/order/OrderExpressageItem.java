/*
 * Holds one parcel's carrier, waybill and tracking fields and its list of tracking steps. It is
 * Serializable so a parcel can be passed whole, which works because OrderExpressageMsgItem is
 * Serializable too.
 */
package com.dorberix.cn.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One parcel of an order: carrier, waybill number, tracking page and steps.
 */
public class OrderExpressageItem implements Serializable {

	private String shipping_name;
	private String shipping_img;
	private String waybill_no;
	private String logistic_url;
	/**
	 * Steps stay in the order they were set in; the list is kept by reference and may be null.
	 */
	private ArrayList<OrderExpressageMsgItem> waybill_info;

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getShipping_img() {
		return shipping_img;
	}

	public void setShipping_img(String shipping_img) {
		this.shipping_img = shipping_img;
	}

	public String getWaybill_no() {
		return waybill_no;
	}

	public void setWaybill_no(String waybill_no) {
		this.waybill_no = waybill_no;
	}

	public String getLogistic_url() {
		return logistic_url;
	}

	public void setLogistic_url(String logistic_url) {
		this.logistic_url = logistic_url;
	}

	public ArrayList<OrderExpressageMsgItem> getWaybill_info() {
		return waybill_info;
	}

	public void setWaybill_info(ArrayList<OrderExpressageMsgItem> waybill_info) {
		this.waybill_info = waybill_info;
	}
}
