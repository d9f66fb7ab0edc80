/*
 * Groups the ordered progress log of one after-sale case with the ids of its order and goods. It
 * only stores values. log_data stays null until setLog_data is called, so readers must check for
 * null before iterating.
 */
package com.dorberix.cn.aftersale.bean;

import java.util.ArrayList;

public class AftersaleProgressData {
    private ArrayList<AftersaleProgressDataItem> log_data;//流程记录
    private String goods_sn;//产品编号
    private String order_id;//订单id
    private String order_sn ;//原订单编号
    private String after_sale_id ;//售后id

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<AftersaleProgressDataItem> getLog_data() {
        return log_data;
    }

    public void setLog_data(ArrayList<AftersaleProgressDataItem> log_data) {
        this.log_data = log_data;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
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

    public String getAfter_sale_id() {
        return after_sale_id;
    }

    public void setAfter_sale_id(String after_sale_id) {
        this.after_sale_id = after_sale_id;
    }
}
