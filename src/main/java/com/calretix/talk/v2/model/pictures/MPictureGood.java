/*
 * Describes one goods entry entirely as strings: identifiers and serial values, an is_del marker,
 * picture references, a name, a sales count, three prices and two stock values. Each getter
 * returns its field as stored, or null when unset, except getGoods_stock, which falls back to "0".
 * No value is parsed or checked here, so any numeric meaning is left to the caller.
 */
package com.calretix.talk.v2.model.pictures;

import java.io.Serializable;

public class MPictureGood implements Serializable {

    private String goods_id;
    private String bestseller_sort;
    private String spu_id;
    private String spu_sn;
    private String goods_sn;
    /**
     * A plain String with no permitted values defined or enforced in this class.
     */
    private String is_del;
    private String pic;
    private String spu_name;
    private String cover_pic;
    private String sale_num;
    /**
     * Prices are strings like every field here, so comparing or summing them requires the caller
     * to parse them, and an unset price comes back as null.
     */
    private String original_price;
    private String min_price;
    private String vip_price;
    /**
     * Has no fallback in its getter, unlike goods_stock, so an unset value reads as null rather
     * than "0".
     */
    private String time_limit_goods_stock;

    private String goods_stock;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getBestseller_sort() {
        return bestseller_sort;
    }

    public void setBestseller_sort(String bestseller_sort) {
        this.bestseller_sort = bestseller_sort;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getTime_limit_goods_stock() {
        return time_limit_goods_stock;
    }

    public void setTime_limit_goods_stock(String time_limit_goods_stock) {
        this.time_limit_goods_stock = time_limit_goods_stock;
    }

    /**
     * Substitutes "0" only for null. For example, an entry whose goods_stock was never set reports
     * "0", while an empty or non-numeric string is returned unchanged.
     */
    public String getGoods_stock() {
        return goods_stock == null ? "0" : goods_stock;
    }

    public void setGoods_stock(String goods_stock) {
        this.goods_stock = goods_stock;
    }
}
