/*
 * Holds the fields of one order as plain Strings plus its list of goods, with no logic or
 * validation. Amounts, times and statuses stay as text, so callers must parse them and cope with
 * null or empty values.
 */
package com.dorberix.cn.warehouse.bean;

import java.util.ArrayList;

/**
 * A pickup (CRM) order (warehouse/crm-order-info order_info).
 */
public class CrmOrderDetailItem {

	private String order_id;
	private String order_sn;
	/**
	 * Times are kept as text; no format is enforced here.
	 */
	private String add_time;
	private String pay_time;
	private String consignee;
	private String mobile;
	private String address;
	/**
	 * Money fields are text; arithmetic on them needs parsing and handling of null or empty
	 * values.
	 */
	private String order_amount;
	private String money_paid;
	private String shipping_fee;
	private String maoliang_paid;
	private String vquan_pay;
	private String vquan_part;
	private String withdraw_part;
	private String order_final_status;
	private String order_final_text;
	/**
	 * The goods use the warehouse item type, so each one also carries selectedNum (default 1) and
	 * isSelected (default false).
	 */
	private ArrayList<WareHouseItem> goods_info;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getMaoliang_paid() {
		return maoliang_paid;
	}

	public void setMaoliang_paid(String maoliang_paid) {
		this.maoliang_paid = maoliang_paid;
	}

	public String getVquan_pay() {
		return vquan_pay;
	}

	public void setVquan_pay(String vquan_pay) {
		this.vquan_pay = vquan_pay;
	}

	public String getVquan_part() {
		return vquan_part;
	}

	public void setVquan_part(String vquan_part) {
		this.vquan_part = vquan_part;
	}

	public String getWithdraw_part() {
		return withdraw_part;
	}

	public void setWithdraw_part(String withdraw_part) {
		this.withdraw_part = withdraw_part;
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

	public ArrayList<WareHouseItem> getGoods_info() {
		return goods_info;
	}

	/**
	 * The list itself is stored, so later changes to the caller's list show up here.
	 */
	public void setGoods_info(ArrayList<WareHouseItem> goods_info) {
		this.goods_info = goods_info;
	}

}
