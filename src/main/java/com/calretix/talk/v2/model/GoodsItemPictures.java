/*
 * Holds one goods entry as plain text fields: identifiers, name, two prices, a total sale count, a
 * cover picture and from_title. Each field has its own getter and setter, and every field reads
 * null until it is set.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;

/**
 * 某一个商品的全部图文数据
 */
public class GoodsItemPictures implements Serializable{

    /**
     * Starts null and is filled only through setFrom_title. No method here derives it from the
     * other fields.
     */
    private String from_title;


    //商品编号
    private String spu_sn;
    //SpuId
    private String spu_id;
    //名字
    private String spu_name;
    //价格
    private String v_price;
    //原价
    private String ori_price;
    //总销量
    private String total_sale_num;
    //封面
    private String cover_pic;

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    /**
     * Prices are held as text, so callers must parse them before doing any arithmetic. An unset
     * price comes back as null, not zero.
     */
    public String getV_price() {
        return v_price;
    }

    public void setV_price(String v_price) {
        this.v_price = v_price;
    }

    public String getOri_price() {
        return ori_price;
    }

    public void setOri_price(String ori_price) {
        this.ori_price = ori_price;
    }

    /**
     * Returns the stored text unchanged, or null if it was never set. No zero default is supplied
     * here.
     */
    public String getTotal_sale_num() {
        return total_sale_num;
    }

    public void setTotal_sale_num(String total_sale_num) {
        this.total_sale_num = total_sale_num;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getFrom_title() {
        return from_title;
    }

    public void setFrom_title(String from_title) {
        this.from_title = from_title;
    }
}
