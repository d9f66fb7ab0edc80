/*
 * Describes one category result: a total count, a list of category entries and a list of product
 * entries, with plain getters and setters. The nested SpuListBean implements Serializable, while
 * the outer class and CategoryInfoBean do not. So only product entries can go through Java
 * serialization on their own.
 */
package com.dorberix.cn.shangcheng.model;

import java.io.Serializable;
import java.util.List;

public class MFristCate {

    /**
     * The total is a string. Code that treats it as a count must parse it and handle null when it
     * is absent.
     */
    private String total_num;
    /**
     * Both lists stay null until set, so callers check for null as well as for emptiness.
     */
    private List<CategoryInfoBean> category_info;
    private List<SpuListBean> spu_list;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public List<CategoryInfoBean> getCategory_info() {
        return category_info;
    }

    public void setCategory_info(List<CategoryInfoBean> category_info) {
        this.category_info = category_info;
    }

    public List<SpuListBean> getSpu_list() {
        return spu_list;
    }

    public void setSpu_list(List<SpuListBean> spu_list) {
        this.spu_list = spu_list;
    }

    /**
     * One category: id, name, icon and profile text, plus a fullName field declared below the
     * accessors.
     */
    public static class CategoryInfoBean {

        private String id;
        private String name;
        private String icon;
        private String profile;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        /**
         * Nothing in this class builds fullName from name; it stays null until it is set directly.
         */
        private String fullName;

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }
    }


    /**
     * One product in the category list. Java serialization works because every field is a String,
     * an int or a Boolean, all of which are serializable.
     */
    public static class SpuListBean implements Serializable{

        private String id;
        private String goods_id;
        private String goods_sn;
        private String is_spree;
        private String spu_id;
        private String spu_sn;
        private String spu_name;
        private String original_price;
        /**
         * vip_price, goods_price and original_price are independent strings; no price here is
         * computed from another.
         */
        private String vip_price;
        private String sale_num;
        private String cover_pic;
        private String max_buy_num;
        private String goods_price;
        private String maoliang_profit;
        private String rebate_base;
        private String spu_qrcode;
        /**
         * no_goods and sale_platform are ints that read 0 when unset, so a 0 cannot be told apart
         * from an absent value.
         */
        private int no_goods;
        private String min_limit_num;
        /**
         * Kept exactly as given; nothing here checks its form.
         */
        private String goods_detail_url;
        private int sale_platform;
        /**
         * A boxed flag that starts at false. After setCate(null), getCate returns null, which
         * throws if it is unboxed to boolean.
         */
        private Boolean isCate = false;

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getSpu_qrcode() {
            return spu_qrcode;
        }

        public void setSpu_qrcode(String spu_qrcode) {
            this.spu_qrcode = spu_qrcode;
        }

        public String getMin_limit_num() {
            return min_limit_num;
        }

        public void setMin_limit_num(String min_limit_num) {
            this.min_limit_num = min_limit_num;
        }

        public int getSale_platform() {
            return sale_platform;
        }

        public void setSale_platform(int sale_platform) {
            this.sale_platform = sale_platform;
        }

        /**
         * Named getCate and setCate rather than after the field, so under JavaBean naming the
         * property is cate, not isCate.
         */
        public Boolean getCate() {
            return isCate;
        }

        public void setCate(Boolean cate) {
            isCate = cate;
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

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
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

        public String getRebate_base() {
            return rebate_base;
        }

        public void setRebate_base(String rebate_base) {
            this.rebate_base = rebate_base;
        }

        public int getNo_goods() {
            return no_goods;
        }

        public void setNo_goods(int no_goods) {
            this.no_goods = no_goods;
        }

        public String getMaoliang_profit() {
            return maoliang_profit;
        }

        public void setMaoliang_profit(String maoliang_profit) {
            this.maoliang_profit = maoliang_profit;
        }

        public String getGoods_detail_url() {
            return goods_detail_url;
        }

        public void setGoods_detail_url(String goods_detail_url) {
            this.goods_detail_url = goods_detail_url;
        }
    }
}
