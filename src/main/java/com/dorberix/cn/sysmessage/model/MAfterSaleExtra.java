/*
 * Serializable holder of string fields describing an after-sale message, filled and read through
 * plain getters and setters with no logic between them. It has no constructor of its own, so a new
 * instance starts with every field null until something sets it. The accessor names keep the
 * underscores of the fields, so JavaBeans-style property names worked out from them match the
 * field names exactly, for example getMsg_type gives msg_type.
 */
package com.dorberix.cn.sysmessage.model;

import java.io.Serializable;

/**
 * Every field is a String, and String is itself Serializable, so the whole state of an instance
 * goes through Java serialization with nothing marked transient.
 */
public class MAfterSaleExtra implements Serializable {

    /**
     * The first group of fields and the second group are stored and accessed the same way. The
     * blank line between them does not change how any field behaves.
     */
    private String msg_type;
    private String after_id;
    private String order_id;
    private String order_sn;
    private String goods_sn;
    private String reason;
    private String content;
    private String server_time;

    /**
     * These values are kept exactly as given. Nothing in the class parses them into numbers or
     * dates or builds them from other fields.
     */
    private String refund_money_desc;
    private String refund_money;
    private String apply_time_desc;
    private String refund_type;
    /**
     * The three numbered content fields are independent. No method joins them or checks which ones
     * are set, so any of them may be null on its own.
     */
    private String main_content_1;
    private String main_content_2;
    private String main_content_3;
    private String status_desc;


    /**
     * No accessor validates or trims its value. A null or empty string set here comes back
     * unchanged from the matching getter.
     */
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

    /**
     * The getter and setter pairs are not in the same order as the fields. Each pair reads and
     * writes only the field with its own name.
     */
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
