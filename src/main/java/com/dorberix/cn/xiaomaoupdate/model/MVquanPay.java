/*
 * Holds the fields of a payment response as plain strings with getters and setters: alipay and
 * wxpay URLs, paid and still-due amounts, order numbers, and the goods name and description.
 * Nothing is converted or checked here, and any field never set stays null.
 */
package com.dorberix.cn.xiaomaoupdate.model;

public class MVquanPay {


    private String alipay_url;
    private String wxpay_url;
    /**
     * Amounts are kept as text, so callers must parse them before any arithmetic.
     */
    private String money_paid;
    private String wait_pay_money;
    /**
     * order_sn and service_order_id are separate identifiers, each stored exactly as given.
     */
    private String order_sn;
    private String service_order_id;
    private String order_goods_name;
    private String order_goods_description;

    public String getAlipay_url() {
        return alipay_url;
    }

    public void setAlipay_url(String alipay_url) {
        this.alipay_url = alipay_url;
    }

    public String getWxpay_url() {
        return wxpay_url;
    }

    public void setWxpay_url(String wxpay_url) {
        this.wxpay_url = wxpay_url;
    }

    public String getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }

    public String getWait_pay_money() {
        return wait_pay_money;
    }

    public void setWait_pay_money(String wait_pay_money) {
        this.wait_pay_money = wait_pay_money;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getService_order_id() {
        return service_order_id;
    }

    public void setService_order_id(String service_order_id) {
        this.service_order_id = service_order_id;
    }

    public String getOrder_goods_name() {
        return order_goods_name;
    }

    public void setOrder_goods_name(String order_goods_name) {
        this.order_goods_name = order_goods_name;
    }

    public String getOrder_goods_description() {
        return order_goods_description;
    }

    public void setOrder_goods_description(String order_goods_description) {
        this.order_goods_description = order_goods_description;
    }
}
