/*
 * Holds one order as a plain data object: every scalar value, including amounts, counts, statuses
 * and times, is kept as an unparsed String, and the order's goods are kept as a list of
 * OrderGoodsItem. The class has only paired getters and setters, so nothing is validated,
 * converted or derived between fields, and every field stays null until its setter runs.
 * OrderListAdapter reads the status text, order_sn, add_time, goods_num, money_paid and the first
 * entry of order_goods to fill one list row.
 */
package com.dorberix.cn.order1;

import java.util.List;

public class OrderItem {

	/**
	 * Customer fields are held exactly as given, so an empty or null value reaches any view that
	 * shows it unchanged.
	 */
	private String user_name;
	private String mobile;
	private String weidian_id;
	
	private String fanli;
	private String order_id;
	private String order_sn;
	private String user_id;
	/**
	 * The status fields are independent Strings, and nothing here keeps them consistent with one
	 * another or with final_status. A caller that changes one must update any related field
	 * itself.
	 */
	private String order_status;
	private String shipping_status;
	private String pay_status;
	private String cancel_status;
	private String packing_status;
	/**
	 * Times are Strings in whatever format the source supplied. The adapter prints add_time
	 * directly, so changing its format changes what users see.
	 */
	private String confirm_time;
	private String appraise_time;
	/**
	 * Money values are Strings, so any arithmetic needs parsing first. A non-numeric value fails
	 * only at that point, not when it is set.
	 */
	private String shipping_fee;
	private String add_time;
	private String money_paid;
	private String goods_num;
	
	private String order_amount;
	private String all_goods_amount;
	private String weidian_name;
	/**
	 * final_status and final_status_text are separate fields, and the adapter shows only the text.
	 * Setting final_status alone leaves the row's state label unchanged.
	 */
	private String final_status;
	private String final_status_text;
	private String new_shipping_fee;
	private String amount;
	/**
	 * May be null or empty. The adapter checks both cases and then uses only element 0 for the
	 * row's image, name, price and quantity.
	 */
	private List<OrderGoodsItem> order_goods;
	private String consignee;
	private String address;
	private String zipcode;
	private String tel;
	private String goods_amount;
	private String coupon_fee;
	private String cancel_user;
	
	/**
	 * Stored separately from shipping_fee and new_shipping_fee, and nothing here compares or
	 * derives one from another.
	 */
	private String old_shipping_fee;
	private String all_goods_count;
	
	
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getWeidian_id() {
		return weidian_id;
	}
	public void setWeidian_id(String weidian_id) {
		this.weidian_id = weidian_id;
	}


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
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getCancel_status() {
		return cancel_status;
	}
	public void setCancel_status(String cancel_status) {
		this.cancel_status = cancel_status;
	}
	public String getPacking_status() {
		return packing_status;
	}
	public void setPacking_status(String packing_status) {
		this.packing_status = packing_status;
	}
	public String getConfirm_time() {
		return confirm_time;
	}
	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}
	public String getAppraise_time() {
		return appraise_time;
	}
	public void setAppraise_time(String appraise_time) {
		this.appraise_time = appraise_time;
	}
	public String getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	/**
	 * The adapter puts this value in the row's total price view as it stands, with no currency
	 * sign added.
	 */
	public String getMoney_paid() {
		return money_paid;
	}
	public void setMoney_paid(String money_paid) {
		this.money_paid = money_paid;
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
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	/**
	 * The adapter's item total uses goods_num, not all_goods_count; for example, "2" becomes
	 * 共2件商品.
	 */
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public List<OrderGoodsItem> getOrder_goods() {
		return order_goods;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show through this
	 * order and through any row built from it.
	 */
	public void setOrder_goods(List<OrderGoodsItem> order_goods) {
		this.order_goods = order_goods;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getCoupon_fee() {
		return coupon_fee;
	}
	public void setCoupon_fee(String coupon_fee) {
		this.coupon_fee = coupon_fee;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getCancel_user() {
		return cancel_user;
	}
	public void setCancel_user(String cancel_user) {
		this.cancel_user = cancel_user;
	}
	
	public String getAll_goods_count() {
		return all_goods_count;
	}
	public void setAll_goods_count(String all_goods_count) {
		this.all_goods_count = all_goods_count;
	}
	public String getAll_goods_amount() {
		return all_goods_amount;
	}
	public void setAll_goods_amount(String all_goods_amount) {
		this.all_goods_amount = all_goods_amount;
	}
	public String getOld_shipping_fee() {
		return old_shipping_fee;
	}
	public void setOld_shipping_fee(String old_shipping_fee) {
		this.old_shipping_fee = old_shipping_fee;
	}
	public String getNew_shipping_fee() {
		return new_shipping_fee;
	}
	public void setNew_shipping_fee(String new_shipping_fee) {
		this.new_shipping_fee = new_shipping_fee;
	}
	public String getFanli() {
		return fanli;
	}
	public void setFanli(String fanli) {
		this.fanli = fanli;
	}
	public String getWeidian_name() {
		return weidian_name;
	}
	public void setWeidian_name(String weidian_name) {
		this.weidian_name = weidian_name;
	}
	
	
	
}
