/*
 * Plain data holder for one goods line in an order: every value is kept as a String with a getter
 * and a setter, and nothing is checked, converted or given a default.
 */
package com.dorberix.cn.order1;

public class OrderGoodsItem {
    /**
     * The record id is stored separately from order_id and goods_id, and each has its own
     * accessor.
     */
    private String rec_id;
    private String order_id;            // 订单ID
    private String goods_id;            // 商品ID
    private String goods_name;          // 商品名称
    private String goods_sn;            //商品货号
    /**
     * The quantity and the price are text, so any arithmetic needs the caller to parse them first,
     * and a field that was never set reads as null.
     */
    private String goods_number;        //商品数量
    private String goods_price;         //商品价格
    private String brand_id;            //品牌ID
    private String square_img;        //方形图
    private String original_img;       //长方形图大图
    private String icon_img;       //原图 320 × 320
    private String goods_mark;        //商品角标 pic-jiao-pic
    /**
     * The position is held as text, so the codes in the comment are compared as strings, not
     * numbers.
     */
    private String pic_rect;         //图片位置 不存在不显示 0 / 1：左上 2：右上 4：右下 3：左下
    private String weight;
    /**
     * Like every field here, this one stays null until its setter is called; the "0" in the
     * comment is a value the data supplies, not a default set here.
     */
    private String goods_stock_id;          //库存id，没有就为0
    private String is_core;             //有库存id并且有值
    private String crm;                //有库存id并且有值
    private String crm_stock;          //有库存id并且有值
    private String is_weidian_goods;        //  1=未封装  0=封装
    /**
     * These two similarly named URL fields are independent: setting one leaves the other
     * unchanged.
     */
    private String goods_url;
    private String good_url;

    /**
     * Every accessor below only returns or assigns its own field, with no validation, trimming or
     * conversion.
     */
    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getSquare_img() {
        return square_img;
    }

    public void setSquare_img(String square_img) {
        this.square_img = square_img;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    public String getGoods_mark() {
        return goods_mark;
    }

    public void setGoods_mark(String goods_mark) {
        this.goods_mark = goods_mark;
    }

    public String getPic_rect() {
        return pic_rect;
    }

    public void setPic_rect(String pic_rect) {
        this.pic_rect = pic_rect;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGoods_stock_id() {
        return goods_stock_id;
    }

    public void setGoods_stock_id(String goods_stock_id) {
        this.goods_stock_id = goods_stock_id;
    }

    public String getIs_core() {
        return is_core;
    }

    public void setIs_core(String is_core) {
        this.is_core = is_core;
    }

    public String getCrm() {
        return crm;
    }

    public void setCrm(String crm) {
        this.crm = crm;
    }

    public String getCrm_stock() {
        return crm_stock;
    }

    public void setCrm_stock(String crm_stock) {
        this.crm_stock = crm_stock;
    }

    public String getIs_weidian_goods() {
        return is_weidian_goods;
    }

    public void setIs_weidian_goods(String is_weidian_goods) {
        this.is_weidian_goods = is_weidian_goods;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getGood_url() {
        return good_url;
    }

    public void setGood_url(String good_url) {
        this.good_url = good_url;
    }
}
