/*
 * Holds one line of goods in a temporary group-buy order. The fields include identifiers, stock,
 * price, quantity, shipping settings and weight, and nested product and group details are stored
 * alongside them. Numeric values are kept as strings, so any parsing or arithmetic happens in the
 * caller. Nothing here is validated, so any field may be null until its setter runs.
 * GroupBuyTempDetailAdapter reads sku_name, real_price, goods_number and pic to draw a row.
 */
package com.dorberix.cn.groupbuy.temporder;

import com.dorberix.cn.groupbuyorder.UnSupportItem;

import java.util.ArrayList;

public class GroupBuyTempOrderGoodsItem {

    private String goods_id;               //商品id
    private String good_url;               //商品链接
    private String goods_sn;               //商品的sn
    private String goods_stock;            //商品的库存
    /**
     * Nested product display details, such as name, pictures and descriptions. This is null unless
     * set.
     */
    private GroupBuyTempOrderMobileInfo mobile_info;
    /**
     * Group-buy details for this goods line, stored as given.
     */
    private GroupBuyTempOrderGroupGoodsInfo group;
    /**
     * This is the list object itself, so changes made through the getter change this item.
     */
    private ArrayList<UnSupportItem> unsupport_region;  //不支持商品的地区
    private String group_tag;              //标志
    private String sku_name;               //商品的名字
    private String sku_attr;               //属性
    private String pic;                    //商品图片链接
    private String spu_id;                 //详情页id
    private String is_virtual_warehouse;   //是否虚拟仓
    private String real_price;             //实付价格
    private String goods_number;           //商品数量
    private String is_shangjia;            //是否上架
    private String ship_fee_type;          //运费
    private String freight_type_id;        //对应的模板id
    private String free_ship_threshold;    //包邮门槛
    private String weight;                 //重量
    private String content;                //备注

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGood_url() {
        return good_url;
    }

    public void setGood_url(String good_url) {
        this.good_url = good_url;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(String goods_stock) {
        this.goods_stock = goods_stock;
    }

    public GroupBuyTempOrderMobileInfo getMobile_info() {
        return mobile_info;
    }

    public void setMobile_info(GroupBuyTempOrderMobileInfo mobile_info) {
        this.mobile_info = mobile_info;
    }

    public GroupBuyTempOrderGroupGoodsInfo getGroup() {
        return group;
    }

    public void setGroup(GroupBuyTempOrderGroupGoodsInfo group) {
        this.group = group;
    }

    /**
     * Returns the stored list rather than a copy.
     */
    public ArrayList<UnSupportItem> getUnsupport_region() {
        return unsupport_region;
    }

    /**
     * Stores the caller's list by reference, and later edits to it show through this item.
     */
    public void setUnsupport_region(ArrayList<UnSupportItem> unsupport_region) {
        this.unsupport_region = unsupport_region;
    }

    public String getGroup_tag() {
        return group_tag;
    }

    public void setGroup_tag(String group_tag) {
        this.group_tag = group_tag;
    }

    public String getSku_attr() {
        return sku_attr;
    }

    public void setSku_attr(String sku_attr) {
        this.sku_attr = sku_attr;
    }

    /**
     * The adapter passes this straight to the image loader. A null or empty value gives the
     * placeholder image.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    /**
     * The adapter shows this unchanged as the row title.
     */
    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getIs_virtual_warehouse() {
        return is_virtual_warehouse;
    }

    public void setIs_virtual_warehouse(String is_virtual_warehouse) {
        this.is_virtual_warehouse = is_virtual_warehouse;
    }

    /**
     * The adapter shows this after a "￥" prefix without parsing it, so any text passes through as
     * is.
     */
    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    /**
     * The adapter shows this after "X ", so "2" appears as "X 2".
     */
    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getIs_shangjia() {
        return is_shangjia;
    }

    public void setIs_shangjia(String is_shangjia) {
        this.is_shangjia = is_shangjia;
    }

    public String getShip_fee_type() {
        return ship_fee_type;
    }

    public void setShip_fee_type(String ship_fee_type) {
        this.ship_fee_type = ship_fee_type;
    }

    /**
     * Stored as given, with no check that the value matches ship_fee_type or free_ship_threshold.
     */
    public String getFreight_type_id() {
        return freight_type_id;
    }

    public void setFreight_type_id(String freight_type_id) {
        this.freight_type_id = freight_type_id;
    }

    public String getFree_ship_threshold() {
        return free_ship_threshold;
    }

    public void setFree_ship_threshold(String free_ship_threshold) {
        this.free_ship_threshold = free_ship_threshold;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getContent() {
        return content;
    }

    /**
     * The nested GroupBuyTempOrderMobileInfo has its own content field, and the two are set
     * independently.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
