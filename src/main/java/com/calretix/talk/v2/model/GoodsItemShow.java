/*
 * Describes one goods entry through several separate identifiers (id, goods_id, goods_sn, spu_id,
 * spu_sn), a name, two prices, timing, sale data and a detail URL. Every field is a String with a
 * plain getter and setter. Nothing is validated, parsed or defaulted, so unset fields read back as
 * null.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;

/**
 * 商品详情的关联推荐商品列表
 */
public class GoodsItemShow implements Serializable{
    /**
     * Stored as given. The class never builds it from the identifiers, so it must be set
     * separately.
     */
    private String goods_detail_url;

    //货号
    private String goods_sn;


    /**
     * Separate from goods_id and spu_id, and no method links them. Setting one leaves the others
     * untouched.
     */
    private String id;
    //商品id
    private String goods_id;

    /**
     * Kept as raw text, and the class defines no boolean reading of it. Callers decide which
     * strings count as set.
     */
    private String is_spree;
    //spuid
    private String spu_id;
    //spu编码
    private String spu_sn;
    //spu名字
    private String spu_name;
    //价格
    private String vip_price;
    //原价
    private String original_price;
    //上架时间
    private String spu_added_time;
    //销售平台
    private String sale_platform;

    /**
     * Raw text with no conversion or default, so it reads null until set.
     */
    private String no_goods;
    //销售量
    private String sale_num;
    //图片
    private String cover_pic;



    public String getGoods_detail_url() {
        return goods_detail_url;
    }

    public void setGoods_detail_url(String goods_detail_url) {
        this.goods_detail_url = goods_detail_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getIs_spree() {
        return is_spree;
    }

    public void setIs_spree(String is_spree) {
        this.is_spree = is_spree;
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

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    /**
     * Both prices stay as text, so parse them before comparing: in string order, "9.9" sorts after
     * "10.0".
     */
    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getSpu_added_time() {
        return spu_added_time;
    }

    public void setSpu_added_time(String spu_added_time) {
        this.spu_added_time = spu_added_time;
    }

    public String getSale_platform() {
        return sale_platform;
    }

    public void setSale_platform(String sale_platform) {
        this.sale_platform = sale_platform;
    }

    public String getNo_goods() {
        return no_goods;
    }

    public void setNo_goods(String no_goods) {
        this.no_goods = no_goods;
    }
}
