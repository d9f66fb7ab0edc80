/*
 * Holds one SKU's purchase data as strings. The getters pass stored values through unchanged, with
 * two exceptions: the weidian_jifen getter turns null into an empty string, and the sku_buy_num
 * getter falls back to limit_buy_num when sku_buy_num is null.
 */
package com.dorberix.cn.groupbuy.detail_bean;

/**
 * 没保存属性的时候有值
 */
public class InfoItem {
	private String id;
	private String goods_id;
	private String weidian_jifen;
	private String goods_sn;
	private String is_spree;
	private String original_price;
	private String min_buy_num;
	//单次限购
	private String max_buy_num;
	/**
	 * Besides its own accessors, this value is the fallback returned by getSku_buy_num.
	 */
	private String limit_buy_num;
	private String branch_price;
	private String biz_price;
	private String goods_stock;
	
	private String sale_num;
	private String sku_buy_num;
	private String is_hunpi;
	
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
	/**
	 * Returns "" instead of null, so display code can use the result without a null check. The
	 * setter still stores null, so the field itself can be null.
	 */
	public String getWeidian_jifen() {
		return weidian_jifen==null?"":weidian_jifen;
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
	public String getOriginal_price() {
		return original_price;
	}
	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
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
	public String getBranch_price() {
		return branch_price;
	}
	public void setBranch_price(String branch_price) {
		this.branch_price = branch_price;
	}
	public String getBiz_price() {
		return biz_price;
	}
	public void setBiz_price(String biz_price) {
		this.biz_price = biz_price;
	}
	
	
	/**
	 * Unlike SkuListItem, there is no default here, so this getter can return null.
	 */
	public String getGoods_stock() {
		return goods_stock;
	}
	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}
	public String getSale_num() {
		return sale_num;
	}
	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}
	
	
	/**
	 * Only null triggers the fallback: with sku_buy_num null and limit_buy_num "5" this returns
	 * "5". If both are null it returns null.
	 */
	public String getSku_buy_num() {
		return sku_buy_num==null?limit_buy_num:sku_buy_num;
	}
	public void setSku_buy_num(String sku_buy_num) {
		this.sku_buy_num = sku_buy_num;
	}
	public String getIs_hunpi() {
		return is_hunpi;
	}
	public void setIs_hunpi(String is_hunpi) {
		this.is_hunpi = is_hunpi;
	}
	public String getLimit_buy_num() {
		return limit_buy_num;
	}
	public void setLimit_buy_num(String limit_buy_num) {
		this.limit_buy_num = limit_buy_num;
	}
}
