/*
 * Mutable holder for one product entry keyed by its SPU: spu id, serial number and name, along
 * with goods id and serial number, buy limits, a group tag, three prices, a sales count, a cover
 * picture and flags such as is_spree, is_hot, hot_sort and no_goods. All values are Strings, so
 * numbers and flags need parsing or text comparison by the caller. The accessors store and return
 * values with no checks, so any field never set stays null. GroupBuyItems1List collects these
 * entries as one parent item.
 */
package com.dorberix.cn.groupbuy;

public class GroupBuyItem1  extends GroupBuyParentItem {
    private String id;
    private String spu_id;
    private String spu_sn;
    private String goods_sn;
    private String goods_id;
    private String spu_name;
    private String min_buy_num;
    private String max_buy_num;
    private String group_tag;
    private String biz_price;
    private String branch_price;
    private String original_price;
    private String sale_num;
    private String cover_pic;
    /**
     * The existing note marks this as the bestseller flag; its allowed values are not checked
     * here.
     */
    private String is_spree; //是否是爆款
    private String weidian_jifen;
    private String hot_sort;
    private String is_hot;
    /**
     * Stock state as a string flag; nothing in this class sets or interprets it beyond the plain
     * accessors.
     */
    private String no_goods;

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

    public String getWeidian_jifen() {
        return weidian_jifen;
    }

    public void setWeidian_jifen(String weidian_jifen) {
        this.weidian_jifen = weidian_jifen;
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

    public String getMin_buy_num() {
        return min_buy_num;
    }

    public void setMin_buy_num(String min_buy_num) {
        this.min_buy_num = min_buy_num;
    }

    public String getMax_buy_num() {
        return max_buy_num;
    }

    public void setMax_buy_num(String max_buy_num) {
        this.max_buy_num = max_buy_num;
    }

    public String getBiz_price() {
        return biz_price;
    }

    public void setBiz_price(String biz_price) {
        this.biz_price = biz_price;
    }

    public String getBranch_price() {
        return branch_price;
    }

    public void setBranch_price(String branch_price) {
        this.branch_price = branch_price;
    }

    public String getGroup_tag() {
        return group_tag;
    }

    public void setGroup_tag(String group_tag) {
        this.group_tag = group_tag;
    }

    public String getHot_sort() {
        return hot_sort;
    }

    public void setHot_sort(String hot_sort) {
        this.hot_sort = hot_sort;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getNo_goods() {
        return no_goods;
    }

    public void setNo_goods(String no_goods) {
        this.no_goods = no_goods;
    }

    @Override
    public String toString() {
        // Only eleven of the nineteen fields are printed: the ids, the name, the buy limits, the
        // tag and two prices. original_price, sale_num, cover_pic, is_spree, weidian_jifen,
        // hot_sort, is_hot and no_goods never appear in log output, and null fields print as
        // 'null'.
        return "GroupBuyItem1{" +
                "id='" + id + '\'' +
                ", spu_id='" + spu_id + '\'' +
                ", spu_sn='" + spu_sn + '\'' +
                ", goods_sn='" + goods_sn + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", spu_name='" + spu_name + '\'' +
                ", min_buy_num='" + min_buy_num + '\'' +
                ", max_buy_num='" + max_buy_num + '\'' +
                ", group_tag='" + group_tag + '\'' +
                ", biz_price='" + biz_price + '\'' +
                ", branch_price='" + branch_price + '\'' +
                '}';
    }
}
