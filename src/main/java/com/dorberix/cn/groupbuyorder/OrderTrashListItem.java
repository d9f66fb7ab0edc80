/*
 * Holds one order of the recycle bin list in eleven fields: ten strings and a list of
 * GroupBuyOrderGoodsItem lines. That line type differs from the GroupBuyOrderListGoodsItem used by
 * GroupBuyOrderListItem. Every field has only a plain getter and setter, with no checks or
 * conversions.
 */
package com.dorberix.cn.groupbuyorder;

import java.util.ArrayList;

/**
 * One order in the order recycle bin (order/recycle-order order_list).
 */
public class OrderTrashListItem {

	private String order_id;
	private String order_sn;
	private String order_type;
	private String final_status;
	private String final_status_text;
	private String cancel_user;
	private String consignee;
	/**
	 * A text total held apart from order_goods. It is not derived from the list, so code that
	 * changes the list must update it as well.
	 */
	private String goods_total_num;
	/**
	 * The paid amount as text; parse it before any arithmetic.
	 */
	private String real_pay;
	/**
	 * Kept as whatever text was set; no date parsing or formatting happens here.
	 */
	private String show_time;
	/**
	 * Null until setOrder_goods is called. The getter returns the stored list itself, not a copy.
	 */
	private ArrayList<GroupBuyOrderGoodsItem> order_goods;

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

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getFinal_status() {
		return final_status;
	}

	public void setFinal_status(String final_status) {
		this.final_status = final_status;
	}

	public String getFinal_status_text() {
		return final_status_text;
	}

	public void setFinal_status_text(String final_status_text) {
		this.final_status_text = final_status_text;
	}

	public String getCancel_user() {
		return cancel_user;
	}

	public void setCancel_user(String cancel_user) {
		this.cancel_user = cancel_user;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getGoods_total_num() {
		return goods_total_num;
	}

	public void setGoods_total_num(String goods_total_num) {
		this.goods_total_num = goods_total_num;
	}

	public String getReal_pay() {
		return real_pay;
	}

	public void setReal_pay(String real_pay) {
		this.real_pay = real_pay;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public ArrayList<GroupBuyOrderGoodsItem> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(ArrayList<GroupBuyOrderGoodsItem> order_goods) {
		this.order_goods = order_goods;
	}
}
