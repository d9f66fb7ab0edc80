/*
 * Holds one timed special-selection section: id, time left, title image and text, display finish
 * time, type, a list of product codes and a list of product entries. ConvertToCateData shows the
 * section only when spu_info is non-empty and surplus_time minus the server time is positive. When
 * it shows the section, it copies surplus_time into RunTimeData. The nested SpuInfoBean holds the
 * per-product fields and matches GuessLikeBean field for field.
 */
package com.dorberix.cn.shangcheng.model;

import java.util.List;

public class MiaomiSpectialBean {

    private String id;
    /**
     * A boxed Double that can be null. Callers that subtract from it, as ConvertToCateData does,
     * must make sure it is set, since unboxing null throws. SpecialListBean stores the same-named
     * value as an int.
     */
    private Double surplus_time;
    private String title_pic;
    private String title_text;
    /**
     * Kept as text; nothing here parses it or ties it to surplus_time.
     */
    private String show_finish_time;
    private String act_type;
    /**
     * spu_sns and spu_info are set independently; nothing here keeps their sizes or order in step.
     */
    private List<String> spu_sns;
    /**
     * ConvertToCateData needs this list to be non-null and non-empty before it adds the section.
     */
    private List<SpuInfoBean> spu_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(Double surplus_time) {
        this.surplus_time = surplus_time;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public void setTitle_pic(String title_pic) {
        this.title_pic = title_pic;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getShow_finish_time() {
        return show_finish_time;
    }

    public void setShow_finish_time(String show_finish_time) {
        this.show_finish_time = show_finish_time;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public List<String> getSpu_sns() {
        return spu_sns;
    }

    public void setSpu_sns(List<String> spu_sns) {
        this.spu_sns = spu_sns;
    }

    public List<SpuInfoBean> getSpu_info() {
        return spu_info;
    }

    public void setSpu_info(List<SpuInfoBean> spu_info) {
        this.spu_info = spu_info;
    }

    /**
     * Per-product fields of the section. All are strings except group_tag, which is an Object, and
     * two ints that read 0 when unset.
     */
    public static class SpuInfoBean {

        private String goods_id;
        private String goods_sn;
        private String is_spree;
        private String spu_id;
        private String spu_sn;
        private String spu_name;
        private String original_price;
        private String sale_num;
        private String cover_pic;
        /**
         * max_buy_num is a string while limit_buy_num is an int; nothing here relates the two.
         */
        private String max_buy_num;
        private String goods_price;
        private String branch_price;
        private String goods_stock;
        /**
         * Typed as Object, so readers check its runtime type before casting.
         */
        private Object group_tag;
        private String is_hot;
        private int limit_buy_num;
        private int no_goods;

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

        public String getMax_buy_num() {
            return max_buy_num;
        }

        public void setMax_buy_num(String max_buy_num) {
            this.max_buy_num = max_buy_num;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getBranch_price() {
            return branch_price;
        }

        public void setBranch_price(String branch_price) {
            this.branch_price = branch_price;
        }

        public String getGoods_stock() {
            return goods_stock;
        }

        public void setGoods_stock(String goods_stock) {
            this.goods_stock = goods_stock;
        }

        public Object getGroup_tag() {
            return group_tag;
        }

        public void setGroup_tag(Object group_tag) {
            this.group_tag = group_tag;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }

        public int getLimit_buy_num() {
            return limit_buy_num;
        }

        public void setLimit_buy_num(int limit_buy_num) {
            this.limit_buy_num = limit_buy_num;
        }

        public int getNo_goods() {
            return no_goods;
        }

        public void setNo_goods(int no_goods) {
            this.no_goods = no_goods;
        }
    }
}
