/*
 * Holds one after-sale message as received: ids, goods, refund details, status and times. It is
 * Serializable, with getters and setters only. It formats and converts nothing, so callers fill in
 * the title placeholder and turn the second-based times into dates.
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;

/**
 * 售后消息列表中的一条
 */
public class MMessageAfterSale implements Serializable {

    /**
     * after_id, order_id and order_sn are all text, so ids are compared with equals, not as
     * numbers.
     */
    private String after_id;
    /**
     * Seconds, so multiply by 1000 to get a Java Date: 1600000000 becomes new
     * Date(1600000000000L).
     */
    private long apply_time;// 申请时间（秒）
    private String content;
    private String goods_title;
    private String img;
    private String order_id;
    private String order_sn;
    /**
     * The amount is kept as text, e.g. "12.50"; parse it, for example with BigDecimal, before
     * doing any arithmetic.
     */
    private String refund_amount;
    private String refund_type_cn;
    private String status;// after_sale after_sale_success refund refund_success
    private String status_cn;
    private String sub_title;
    /**
     * e.g. title "Refund for #{goods_title}" with goods_title "Mug" reads "Refund for Mug" once
     * the placeholder is replaced.
     */
    private String title;// 含 #{goods_title} 占位
    /**
     * Uses the same seconds unit as apply_time.
     */
    private long update_time;// 更新时间（秒）

    public String getAfter_id() {
        return after_id;
    }

    public void setAfter_id(String after_id) {
        this.after_id = after_id;
    }

    public long getApply_time() {
        return apply_time;
    }

    public void setApply_time(long apply_time) {
        this.apply_time = apply_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getRefund_type_cn() {
        return refund_type_cn;
    }

    public void setRefund_type_cn(String refund_type_cn) {
        this.refund_type_cn = refund_type_cn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_cn() {
        return status_cn;
    }

    public void setStatus_cn(String status_cn) {
        this.status_cn = status_cn;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
