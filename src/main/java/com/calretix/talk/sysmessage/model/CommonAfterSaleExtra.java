/*
 * Plain holder for the details of one after-sale notice: the refund amount and its display text,
 * type codes, order and goods identifiers, and up to three lines of main content. Every field is a
 * String, including amounts, type codes and times, so any parsing or number handling is the
 * caller's job. The type is Serializable, so an instance can travel inside an Intent or Bundle. It
 * has no behaviour beyond getters and setters, and unset fields read as null.
 */
package com.calretix.talk.sysmessage.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or renaming a field changes it; instances serialized with the old shape then fail to
 * deserialize.
 */
@SuppressWarnings("serial")
public class CommonAfterSaleExtra implements Serializable {

    /**
     * The code is text, so compare it as "1", "2" or "3", not as a number.
     */
    private String msg_type;//1文本 2链接 3图文
    /**
     * Display text with its label already in place; the bare amount is in refund_money.
     */
    private String refund_money_desc;// 申请退款金额：9.99
    private String refund_money;// 退款金额
    private String apply_time_desc;
    /**
     * Nothing here applies the refund-only default, so an unset value reads null and the reader
     * must treat null as refund only.
     */
    private String refund_type;// 1 仅退款 2 退货，默认为退款
    private String main_content_1;//提交申请成功
    private String main_content_2;//等待商家受理
    private String status_desc;// 售后状态描述
    private String goods_sn;// 商品ID
    private String content;// 顶部文案
    private String after_id;// 售后服务单ID
    private String order_sn;// 订单编号
    private String reason;// 原因-用户只关注
    private String server_time;// 时间
    /**
     * Readers should treat both null and empty as absent, since either can mean the line was not
     * sent.
     */
    private String main_content_3;// 图文消息显示（有固定的格式，非空即有）
    private String order_id;// 喵喵订单

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getRefund_money_desc() {
        return refund_money_desc;
    }

    public void setRefund_money_desc(String refund_money_desc) {
        this.refund_money_desc = refund_money_desc;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getApply_time_desc() {
        return apply_time_desc;
    }

    public void setApply_time_desc(String apply_time_desc) {
        this.apply_time_desc = apply_time_desc;
    }

    public String getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(String refund_type) {
        this.refund_type = refund_type;
    }

    public String getMain_content_1() {
        return main_content_1;
    }

    public void setMain_content_1(String main_content_1) {
        this.main_content_1 = main_content_1;
    }

    public String getMain_content_2() {
        return main_content_2;
    }

    public void setMain_content_2(String main_content_2) {
        this.main_content_2 = main_content_2;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAfter_id() {
        return after_id;
    }

    public void setAfter_id(String after_id) {
        this.after_id = after_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getMain_content_3() {
        return main_content_3;
    }

    public void setMain_content_3(String main_content_3) {
        this.main_content_3 = main_content_3;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

}
