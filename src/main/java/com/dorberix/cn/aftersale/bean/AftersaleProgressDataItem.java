/*
 * Describes one entry in an after-sale progress log: a title and a time, description pairs or a
 * single text, optional goods images, and a code for which action the entry allows. Values are
 * only stored and returned.
 */
package com.dorberix.cn.aftersale.bean;

import java.util.ArrayList;

public class AftersaleProgressDataItem {
    private String title ;//标题
    private String time ;//时间
    private String singleDes ;//描述
    /**
     * Held as an int, so a code written with a leading zero compares without it. An unset value is
     * 0, which is outside the listed range.
     */
    private int can_operate_type ;//可操作的按钮种类(01撤销申请，02填写货运单号，03编辑退货申请，04编辑换货申请)
    /**
     * Nothing in this class ties type to whether des_items or singleDes is filled, so either may
     * be null whatever type says.
     */
    private int type;//类别 0包含列表信息，1包含文字信息
    private String exchange_id;

    private ArrayList<GoodImageItem> goods_imgs;//退货商品图片拼接
    private ArrayList<AfterSaleDesItem> des_items;//描述

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<AfterSaleDesItem> getDes_items() {
        return des_items;
    }

    public void setDes_items(ArrayList<AfterSaleDesItem> des_items) {
        this.des_items = des_items;
    }

    public ArrayList<GoodImageItem> getGoods_imgs() {
        return goods_imgs;
    }

    public void setGoods_imgs(ArrayList<GoodImageItem> goods_imgs) {
        this.goods_imgs = goods_imgs;
    }

    public String getSingleDes() {
        return singleDes;
    }

    public void setSingleDes(String singleDes) {
        this.singleDes = singleDes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public int getCan_operate_type() {
        return can_operate_type;
    }

    public void setCan_operate_type(int can_operate_type) {
        this.can_operate_type = can_operate_type;
    }

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    /**
     * This is a non-static inner class, so creating one directly needs an enclosing instance, as
     * in item.new GoodImageItem(). The static nested beans in AftersaleRefundData need no such
     * instance. Its two fields have package access.
     */
    public class GoodImageItem{
        String link_url;//影像连结
        String thumb_url;//缩图连结

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }
    }
}
