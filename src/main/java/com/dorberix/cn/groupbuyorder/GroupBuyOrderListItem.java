/*
 * Holds one order of the group-buy order list in sixteen fields: fifteen strings and one list of
 * GroupBuyOrderListGoodsItem lines. Each field is read and written only through a plain getter and
 * setter pair. No field is checked, converted or derived from another, so values stay exactly as
 * given. getOrder_goods returns the stored list itself, so a caller's changes to it show in this
 * order.
 */
package com.dorberix.cn.groupbuyorder;

import java.util.ArrayList;

/**
 * One order of the group-buy order list (order_list).
 */
public class GroupBuyOrderListItem {

	private String order_id;
	private String order_sn;
	private String order_type;
	/**
	 * final_status and final_status_text are separate fields, and nothing here keeps them in step:
	 * setting one leaves the other as it was.
	 */
	private String final_status;
	private String final_status_text;
	private String add_time;
	private String cancel_user;
	private String category;
	private String consignee;
	private String default_receipt;
	/**
	 * goods_num is a text count stored on its own. It is not computed from order_goods, so the two
	 * can disagree, for example "3" alongside a list of two lines.
	 */
	private String goods_num;
	private String goods_virtual;
	private String is_outer;
	private String logistic_url;
	/**
	 * A text amount; convert it before adding or comparing it with other amounts.
	 */
	private String real_money_pay;
	/**
	 * Null until setOrder_goods is called, so any loop over it needs a null check first.
	 */
	private ArrayList<GroupBuyOrderListGoodsItem> order_goods;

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCancel_user() {
		return cancel_user;
	}

	public void setCancel_user(String cancel_user) {
		this.cancel_user = cancel_user;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getDefault_receipt() {
		return default_receipt;
	}

	public void setDefault_receipt(String default_receipt) {
		this.default_receipt = default_receipt;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_virtual() {
		return goods_virtual;
	}

	public void setGoods_virtual(String goods_virtual) {
		this.goods_virtual = goods_virtual;
	}

	public String getIs_outer() {
		return is_outer;
	}

	public void setIs_outer(String is_outer) {
		this.is_outer = is_outer;
	}

	public String getLogistic_url() {
		return logistic_url;
	}

	public void setLogistic_url(String logistic_url) {
		this.logistic_url = logistic_url;
	}

	public String getReal_money_pay() {
		return real_money_pay;
	}

	public void setReal_money_pay(String real_money_pay) {
		this.real_money_pay = real_money_pay;
	}

	public ArrayList<GroupBuyOrderListGoodsItem> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(ArrayList<GroupBuyOrderListGoodsItem> order_goods) {
		this.order_goods = order_goods;
	}
}
