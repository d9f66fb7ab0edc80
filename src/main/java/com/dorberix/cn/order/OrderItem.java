/*
 * Holds one order's data as plain strings, plus a list of goods items and a list of merge order
 * numbers, with a getter and a setter for each field. Fees and counts stay strings, so any
 * arithmetic needs parsing by the caller. Most getters return the stored value, null included.
 * getIs_merge and getMemo return an empty string for null, and getOrder_goods returns an empty
 * list for null.
 */
package com.dorberix.cn.order;

import java.util.ArrayList;
import java.util.List;

public class OrderItem {

	/**
	 * No setter checks or converts its input, so any string is stored exactly as given, null
	 * included.
	 */
	private String order_id;
	private String order_sn;
	private String user_id;
	private String user_name;
	private String order_status;
	private String shipping_status;
	private String pay_status;
	private String cancel_status;
	private String packing_status;
	private String confirm_time;
	private String appraise_time;
	/**
	 * shipping_fee and money_paid are kept as text; no format is enforced here.
	 */
	private String shipping_fee;
	private String add_time;
	private String money_paid;
	private String final_status;
	private String final_status_text;
	/**
	 * May stay null; read it through getOrder_goods, which never returns null.
	 */
	private List<OrderGoodsItem> order_goods;
	
	private String consignee;//收件人
	private String address;//收货地址
	private String zipcode;//邮编
	private String tel;//电话号码
	private String mobile;//手机号码
	
	/**
	 * These amounts are strings too, and this class does not keep them consistent with each other
	 * or with order_goods.
	 */
	private String amount;//商品总数量
	private String goods_num;//订单商品数量
	private String goods_amount;//商品费用
	private String coupon_fee;//优惠
	private String order_amount;//订单商品总费用
	
	private String weidian_id;
	private String cancel_user;
	private String all_goods_count;
	private String all_goods_amount;
	/**
	 * Two more shipping-fee fields besides shipping_fee; nothing here links their values.
	 */
	private String new_shipping_fee;
	private String old_shipping_fee;
	private String fanli;
	private String weidian_name;

	/**
	 * Stored as received, with no check on the values of is_haitao or category.
	 */
	private String real_taxation;// 关税
	private String order_tax_limit_value;// 报税总额
	private String order_type;// 订单类型
	private String all_goods_weight;// 商品总重量
	private String is_haitao;//是否为海淘商品
	private String category;//跨境电商类型
	private String logistic_url;// 物流查询链接

	// 拼团
	private String spell_status;//拼团状态
	private String spell_name;//团购分享title
	private String spell_url;//团购分享链接
	
	private String discount_amount;//该订单得减免金额
	
	//订单是否为用户取消
	private String client_cancel;

	/**
	 * Unlike is_merge and memo, this field has no empty-string default, so getMaoliang_paid can
	 * return null.
	 */
	private String maoliang_paid;
	
	/**
	 * Stored by reference; getMerge_order_sn returns the same list, or null if it was never set.
	 */
	private List<String> merge_order_sn;//合单号数组
	private String memo;//备注
	private String is_merge;//是否可以合并订单
	
	/**
	 * merge_sn, ration_price and pay_time all read back as null when unset.
	 */
	private String merge_sn;
	private String ration_price;
	private String pay_time;
	public String getMaoliang_paid() {
		return maoliang_paid;
	}

	public void setMaoliang_paid(String maoliang_paid) {
		this.maoliang_paid = maoliang_paid;
	}
	
	/**
	 * Null becomes "", so callers can use equals or length on the result without a null check.
	 */
	public String getIs_merge() {
		return is_merge == null ? "" : is_merge;
	}
	public void setIs_merge(String is_merge) {
		this.is_merge = is_merge;
	}
	/**
	 * Follows the same null-to-"" rule as getIs_merge.
	 */
	public String getMemo() {
		return memo == null ? "" : memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * Returns the stored list itself, so changes made through the result change this item.
	 */
	public List<String> getMerge_order_sn() {
		return merge_order_sn;
	}
	public void setMerge_order_sn(List<String> merge_order_sn) {
		this.merge_order_sn = merge_order_sn;
	}
	public String getMerge_sn() {
		return merge_sn;
	}
	
	public void setMerge_sn(String merge_sn) {
		this.merge_sn = merge_sn;
	}
	
	public String getRation_price() {
		return ration_price;
	}

	public void setRation_price(String ration_price) {
		this.ration_price = ration_price;
	}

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

	/**
	 * Returns null when unset; nothing here ties order_sn to order_id or merge_sn.
	 */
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

	/**
	 * Status getters return the raw strings and leave any comparison to the caller.
	 */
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

	/**
	 * Kept apart from final_status, so setting one does not update the other.
	 */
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

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	

	/**
	 * For a null field this returns a new empty list that is not stored, so adding to it leaves
	 * the item unchanged; use setOrder_goods to attach goods. For example, a fresh item returns
	 * size 0 here, and each further call returns another new list.
	 */
	public List<OrderGoodsItem> getOrder_goods() {
		return order_goods == null ? new ArrayList<OrderGoodsItem>() : order_goods;
	}

	/**
	 * Keeps the given list by reference; passing null brings back the empty-list default in the
	 * getter.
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
	
	
	/**
	 * weidian_name and weidian_id are set separately, so one can be present without the other.
	 */
	public String getWeidian_name() {
		return weidian_name;
	}

	public void setWeidian_name(String weidian_name) {
		this.weidian_name = weidian_name;
	}
	
	/**
	 * The tax fields are strings and are not computed here from the goods or the weight.
	 */
	public String getReal_taxation() {
		return real_taxation;
	}

	public void setReal_taxation(String real_taxation) {
		this.real_taxation = real_taxation;
	}
	
	public String getOrder_tax_limit_value() {
		return order_tax_limit_value;
	}

	public void setOrder_tax_limit_value(String order_tax_limit_value) {
		this.order_tax_limit_value = order_tax_limit_value;
	}
	
	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	
	public String getAll_goods_weight() {
		return all_goods_weight;
	}

	public void setAll_goods_weight(String all_goods_weight) {
		this.all_goods_weight = all_goods_weight;
	}

	public String getIs_haitao() {
		return is_haitao;
	}

	public void setIs_haitao(String is_haitao) {
		this.is_haitao = is_haitao;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getLogistic_url() {
		return logistic_url;
	}

	public void setLogistic_url(String logistic_url) {
		this.logistic_url = logistic_url;
	}
	
	public String getSpell_status() {
		return spell_status;
	}

	public void setSpell_status(String spell_status) {
		this.spell_status = spell_status;
	}
	
	public String getSpell_name() {
		return spell_name;
	}

	public void setSpell_name(String spell_name) {
		this.spell_name = spell_name;
	}
	
	public String getSpell_url() {
		return spell_url;
	}

	public void setSpell_url(String spell_url) {
		this.spell_url = spell_url;
	}
	
	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}
	
	/**
	 * Returns null when unset; client_cancel and cancel_status are independent fields.
	 */
	public String getClient_cancel() {
		return client_cancel;
	}

	public void setClient_cancel(String client_cancel) {
		this.client_cancel = client_cancel;
	}

	/**
	 * Returns null when no pay time was set; no date parsing happens here.
	 */
	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	
	
	
}
