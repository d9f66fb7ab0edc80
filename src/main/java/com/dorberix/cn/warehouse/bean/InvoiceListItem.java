/*
 * Holds one entry of the order list as plain Strings plus its goods, with no logic.
 * goods_total_num is stored separately and is not computed from goods_info.
 */
package com.dorberix.cn.warehouse.bean;

import java.util.List;

/**
 * One pickup or transfer order of the order list (warehouse/crm-order-list order_info[]).
 */
public class InvoiceListItem {

	private String order_id;
	private String order_sn;
	private String consignee;
	/**
	 * A single time string for display; no format is enforced here.
	 */
	private String show_time;
	private String order_amount;
	private String money_paid;
	private String shipping_fee;
	private String vquan_paid;
	/**
	 * Kept as received; nothing here checks it against the size of goods_info.
	 */
	private String goods_total_num;
	private String order_final_status;
	private String order_final_text;
	/**
	 * Typed as List, so any List implementation can be set.
	 */
	private List<WareHouseItem> goods_info;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getMoney_paid() {
		return money_paid;
	}

	public void setMoney_paid(String money_paid) {
		this.money_paid = money_paid;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getVquan_paid() {
		return vquan_paid;
	}

	public void setVquan_paid(String vquan_paid) {
		this.vquan_paid = vquan_paid;
	}

	public String getGoods_total_num() {
		return goods_total_num;
	}

	public void setGoods_total_num(String goods_total_num) {
		this.goods_total_num = goods_total_num;
	}

	public String getOrder_final_status() {
		return order_final_status;
	}

	public void setOrder_final_status(String order_final_status) {
		this.order_final_status = order_final_status;
	}

	public String getOrder_final_text() {
		return order_final_text;
	}

	public void setOrder_final_text(String order_final_text) {
		this.order_final_text = order_final_text;
	}

	public List<WareHouseItem> getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(List<WareHouseItem> goods_info) {
		this.goods_info = goods_info;
	}

}
