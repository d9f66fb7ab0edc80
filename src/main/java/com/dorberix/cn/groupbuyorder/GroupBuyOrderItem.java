/*
 * Holds one order's status, address, money amounts and goods lines as plain fields with getters
 * and setters and no logic. Every value but the goods list is text as received, so callers parse
 * amounts and compare flags as strings; the goods lines are the one nested list.
 */
package com.dorberix.cn.groupbuyorder;

import java.util.ArrayList;

/**
 * A group-buy order with its address, money and goods (order/group-order-detail order_info).
 */
public class GroupBuyOrderItem {

	private String order_id;
	private String order_sn;
	/**
	 * order_type and category are kept as received; nothing here checks them against a set of
	 * values.
	 */
	private String order_type;
	private String add_time;
	private String pay_time;
	/**
	 * pay_status, final_status and after_status are codes held as text, so checks must compare
	 * strings, and null means the value was absent.
	 */
	private String pay_status;
	private String final_status;
	private String final_status_text;
	private String after_status;
	/**
	 * overplus_time is text; any conversion to a number is left to callers.
	 */
	private String overplus_time;
	private String category;
	private String cancel_user;
	private String client_cancel;
	/**
	 * default_receipt, is_outer and supposition are kept as strings and stay null when the data
	 * left them out.
	 */
	private String default_receipt;
	private String is_outer;
	private String supposition;
	/**
	 * The address fields hold plain text; nothing here checks that address_id matches the text
	 * beside it.
	 */
	private String address;
	private String address_id;
	private String consignee;
	private String mobile;
	/**
	 * The money fields are kept as strings; nothing here adds them up or checks that they agree,
	 * so a caller that needs arithmetic must parse each one, and a null field must be handled
	 * first.
	 */
	private String all_goods_amount;
	private String all_maoliang_paid;
	private String bargin_money;
	private String coupon_fee;
	private String money_paid;
	private String order_amount;
	private String over_benifit;
	private String real_money_pay;
	private String rs_maoliang;
	private String shipping_fee;
	private String vquan_pay;
	/**
	 * Null until set.
	 */
	private ArrayList<GroupBuyOrderGoodsItem> goods_lists;
	/**
	 * goods_virtual and only_virtual are flags held as text, like the others above.
	 */
	private String goods_virtual;
	private String only_virtual;
	/**
	 * total_weight is text; any unit or parsing is up to callers.
	 */
	private String total_weight;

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getFinal_status() {
		return final_status;
	}

	public void setFinal_status(String final_status) {
		this.final_status = final_status;
	}

	/**
	 * Returned as stored; this class never derives it from final_status.
	 */
	public String getFinal_status_text() {
		return final_status_text;
	}

	public void setFinal_status_text(String final_status_text) {
		this.final_status_text = final_status_text;
	}

	public String getAfter_status() {
		return after_status;
	}

	public void setAfter_status(String after_status) {
		this.after_status = after_status;
	}

	public String getOverplus_time() {
		return overplus_time;
	}

	public void setOverplus_time(String overplus_time) {
		this.overplus_time = overplus_time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCancel_user() {
		return cancel_user;
	}

	public void setCancel_user(String cancel_user) {
		this.cancel_user = cancel_user;
	}

	public String getClient_cancel() {
		return client_cancel;
	}

	public void setClient_cancel(String client_cancel) {
		this.client_cancel = client_cancel;
	}

	public String getDefault_receipt() {
		return default_receipt;
	}

	public void setDefault_receipt(String default_receipt) {
		this.default_receipt = default_receipt;
	}

	public String getIs_outer() {
		return is_outer;
	}

	public void setIs_outer(String is_outer) {
		this.is_outer = is_outer;
	}

	public String getSupposition() {
		return supposition;
	}

	public void setSupposition(String supposition) {
		this.supposition = supposition;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAll_goods_amount() {
		return all_goods_amount;
	}

	public void setAll_goods_amount(String all_goods_amount) {
		this.all_goods_amount = all_goods_amount;
	}

	public String getAll_maoliang_paid() {
		return all_maoliang_paid;
	}

	public void setAll_maoliang_paid(String all_maoliang_paid) {
		this.all_maoliang_paid = all_maoliang_paid;
	}

	public String getBargin_money() {
		return bargin_money;
	}

	public void setBargin_money(String bargin_money) {
		this.bargin_money = bargin_money;
	}

	/**
	 * Each money getter returns the stored text unchanged, null included; no formatting or
	 * rounding happens here.
	 */
	public String getCoupon_fee() {
		return coupon_fee;
	}

	public void setCoupon_fee(String coupon_fee) {
		this.coupon_fee = coupon_fee;
	}

	public String getMoney_paid() {
		return money_paid;
	}

	public void setMoney_paid(String money_paid) {
		this.money_paid = money_paid;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getOver_benifit() {
		return over_benifit;
	}

	public void setOver_benifit(String over_benifit) {
		this.over_benifit = over_benifit;
	}

	public String getReal_money_pay() {
		return real_money_pay;
	}

	public void setReal_money_pay(String real_money_pay) {
		this.real_money_pay = real_money_pay;
	}

	public String getRs_maoliang() {
		return rs_maoliang;
	}

	public void setRs_maoliang(String rs_maoliang) {
		this.rs_maoliang = rs_maoliang;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getVquan_pay() {
		return vquan_pay;
	}

	public void setVquan_pay(String vquan_pay) {
		this.vquan_pay = vquan_pay;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes lines changes this order
	 * too.
	 */
	public ArrayList<GroupBuyOrderGoodsItem> getGoods_lists() {
		return goods_lists;
	}

	/**
	 * Stores the caller's list by reference; later changes to that list show through the getter.
	 */
	public void setGoods_lists(ArrayList<GroupBuyOrderGoodsItem> goods_lists) {
		this.goods_lists = goods_lists;
	}

	public String getGoods_virtual() {
		return goods_virtual;
	}

	public void setGoods_virtual(String goods_virtual) {
		this.goods_virtual = goods_virtual;
	}

	public String getOnly_virtual() {
		return only_virtual;
	}

	public void setOnly_virtual(String only_virtual) {
		this.only_virtual = only_virtual;
	}

	/**
	 * Returned unchanged; null when the data had no weight.
	 */
	public String getTotal_weight() {
		return total_weight;
	}

	public void setTotal_weight(String total_weight) {
		this.total_weight = total_weight;
	}
}
