/*
 * Carries the result of a temporary group-buy order request. It holds error and message strings,
 * remaining time, price and discount totals, the delivery address, the order details and a
 * no-shipping notice. Every amount is a string with no arithmetic or validation here. Two getters
 * expose the same address field.
 */
package com.dorberix.cn.groupbuy.temporder;

import com.dorberix.cn.address.MyAddressItem;

public class GroupBuyTempOrderItem {
    /**
     * error and msg are plain strings, and no code here checks or interprets them.
     */
    private String error;
    private String msg;
    private String overplus_time;
    /**
     * Totals are stored as given. No code here checks that they match the goods amount, shipping
     * fee or discount.
     */
    private String order_total_price;
    private String withdraw;
    private String user_vquan;
    private String vquan_pay;
    private String shipping_fee;
    /**
     * Both getmGroupBuyTempAddress and getAddress return this one field.
     */
    private MyAddressItem address;
    /**
     * Nested order details, which are null until setTmp_order_info runs.
     */
    private GroupBuyTempOrderInfo tmp_order_info;
    private String only_virtual;
    private String goods_virtual;
    private String supposition;
    private String discount_amount;      //优惠
    private String all_goods_amount;   //买的商品总值
    private GroupBuyNoShippingData no_shipping_point;           //不包邮商品提示
    /**
     * Stored as given, with no link to discount_amount.
     */
    private String bargin_money;


    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOverplus_time() {
        return overplus_time;
    }

    public void setOverplus_time(String overplus_time) {
        this.overplus_time = overplus_time;
    }

    public String getOrder_total_price() {
        return order_total_price;
    }

    public void setOrder_total_price(String order_total_price) {
        this.order_total_price = order_total_price;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getUser_vquan() {
        return user_vquan;
    }

    public void setUser_vquan(String user_vquan) {
        this.user_vquan = user_vquan;
    }

    public String getVquan_pay() {
        return vquan_pay;
    }

    public void setVquan_pay(String vquan_pay) {
        this.vquan_pay = vquan_pay;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }


    /**
     * Returns the same object as getAddress, so setAddress changes what both getters return.
     */
    public MyAddressItem getmGroupBuyTempAddress() {
        return address;
    }

    public MyAddressItem getAddress() {
        return address;
    }

    /**
     * Stores the caller's address object by reference.
     */
    public void setAddress(MyAddressItem address) {
        this.address = address;
    }

    public GroupBuyTempOrderInfo getTmp_order_info() {
        return tmp_order_info;
    }

    public void setTmp_order_info(GroupBuyTempOrderInfo tmp_order_info) {
        this.tmp_order_info = tmp_order_info;
    }

    public String getOnly_virtual() {
        return only_virtual;
    }

    public void setOnly_virtual(String only_virtual) {
        this.only_virtual = only_virtual;
    }

    public String getGoods_virtual() {
        return goods_virtual;
    }

    public void setGoods_virtual(String goods_virtual) {
        this.goods_virtual = goods_virtual;
    }

    public String getSupposition() {
        return supposition;
    }

    public void setSupposition(String supposition) {
        this.supposition = supposition;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getAll_goods_amount() {
        return all_goods_amount;
    }

    public void setAll_goods_amount(String all_goods_amount) {
        this.all_goods_amount = all_goods_amount;
    }

    /**
     * Null unless set, so callers must check it before reading the notice.
     */
    public GroupBuyNoShippingData getNo_shipping_point() {
        return no_shipping_point;
    }

    public void setNo_shipping_point(GroupBuyNoShippingData no_shipping_point) {
        this.no_shipping_point = no_shipping_point;
    }

    public String getBargin_money() {
        return bargin_money;
    }

    public void setBargin_money(String bargin_money) {
        this.bargin_money = bargin_money;
    }

}
