/*
 * Plain data holder for one cart good, keeping ids, counts and prices as strings plus a few
 * boolean flags for display and selection. GroupBuyTypeItem reads goods_type, and reads and writes
 * isSelect, when it selects a whole group or checks whether a group is fully selected. The other
 * fields are only stored and returned here.
 */
package com.dorberix.cn.groupbuy;

public class ShoppingCarItem {
    private boolean showTitle;// 置顶标题时用，表示此时是否需要显示

    /**
     * The buy counts below are strings, so any arithmetic needs parsing by the caller; nothing
     * here checks for null or non-numeric values.
     */
    private String max_buy_num;// 表示最多购买的数量

    private String min_buy_num;// 表示单个商品的最少购买数量

    private String goods_number;// 表示用户实际购买的商品数量

    private String unify_num;// 表示商品购买再加1的数量

    private String cart_id;// '离线购物内码'

    private String goods_id;// '商品ID'

    private String weidian_id;// '微店ID'

    private String record_num;// '微店记录号'

    private String user_id;// '用户ID'

    private String updated_time;// 修改时间

    private String id;// '内生码'

    private String weidian_jifen;// '微店返点积分'
    private String goods_sn;// '商品编码'

    private String spu_id;// '产品内码'

    private String spu_sn;// '产品编码'

    private String pic;// '产品图片'

    private String sku_name;// '规格名称'

    private String is_del;// '是否删除'

    /**
     * Kept apart from goods_type; the selection logic in GroupBuyTypeItem checks only goods_type.
     */
    private String is_spree;// '是否是限购商品'

    private String original_price;// '原价格'

    private String biz_price;// '产品单价'

    private String branch_price;// '销售价'

    private String group_tag;// '商品促销标识'

    private String goods_stock;// '商品库存 '

    /**
     * Stored independently of the field of the same name on GroupBuyTypeItem; nothing here keeps
     * the two equal.
     */
    private String group_diy_id;// '预定义分组ID'

    private String name;// '商品名称 '

    /**
     * GroupBuyTypeItem compares this with "1" to "4": "1", and "2" in edit mode, are selectable
     * there, and "3" and "4" are treated as not showable.
     */
    private String goods_type;// '限购表现类别'

    private String sort;// '排序值 '

    /**
     * Defaults to false from field initialisation; selectAllGoods overwrites it only on goods
     * whose type is selectable in the current mode.
     */
    private boolean isSelect;// false表示未选中，True表示已经选中_默认false

    private String stock_out_msg;// 表示限购商品的提示信息

    /**
     * Separate from isSelect; the group-level selection loops never read or write it.
     */
    private boolean isTypeSelect;// 是否类别被选中

    private String big_cat_num;// 店铺大类编号

    private String small_cat_num;// '商圈小类编号

    private String diy_title_name;

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getWeidian_id() {
        return weidian_id;
    }

    public void setWeidian_id(String weidian_id) {
        this.weidian_id = weidian_id;
    }

    public String getRecord_num() {
        return record_num;
    }

    public void setRecord_num(String record_num) {
        this.record_num = record_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getIs_spree() {
        return is_spree;
    }

    public void setIs_spree(String is_spree) {
        this.is_spree = is_spree;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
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

    public String getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(String goods_stock) {
        this.goods_stock = goods_stock;
    }

    public String getGroup_diy_id() {
        return group_diy_id;
    }

    public void setGroup_diy_id(String group_diy_id) {
        this.group_diy_id = group_diy_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Does not update the owning group's flag; the group re-derives it only when isAllSelect or
     * selectAllGoods runs.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getStock_out_msg() {
        return stock_out_msg;
    }

    public void setStock_out_msg(String stock_out_msg) {
        this.stock_out_msg = stock_out_msg;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getUnify_num() {
        return unify_num;
    }

    public void setUnify_num(String unify_num) {
        this.unify_num = unify_num;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Accessors for limit_buy_num, whose field is declared after them; like the other counts it is
     * a string and starts as null.
     */
    public String getLimit_buy_num() {
        return limit_buy_num;
    }

    public void setLimit_buy_num(String limit_buy_num) {
        this.limit_buy_num = limit_buy_num;
    }

    private String limit_buy_num;


    public boolean isTypeSelect() {
        return isTypeSelect;
    }

    /**
     * Only stores the flag; isSelect and the group state are left unchanged.
     */
    public void setTypeSelect(boolean typeSelect) {
        isTypeSelect = typeSelect;
    }

    public String getBig_cat_num() {
        return big_cat_num;
    }

    public void setBig_cat_num(String big_cat_num) {
        this.big_cat_num = big_cat_num;
    }

    public String getSmall_cat_num() {
        return small_cat_num;
    }

    public void setSmall_cat_num(String small_cat_num) {
        this.small_cat_num = small_cat_num;
    }

    public String getDiy_title_name() {
        return diy_title_name;
    }

    public void setDiy_title_name(String diy_title_name) {
        this.diy_title_name = diy_title_name;
    }
}
