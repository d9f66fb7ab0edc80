/*
 * Holds one product record as plain mutable state, with every field a String except limit_buy_num
 * and no_goods. Each getter and setter only reads or writes its own field, with no checks or
 * conversion. Callers that compare prices or quantities must parse the strings themselves and must
 * handle null, which every String field holds until its setter runs.
 */
package com.dorberix.cn.shangcheng.model;

public class SpuInfoBean {

	private String spu_id;
	private String spu_sn;
	private String spu_name;
	/**
	 * Prices are kept as text, so "10.5" and "10.50" differ under equals. Parse them to numbers
	 * before comparing or doing arithmetic.
	 */
	private String original_price;// 原价
	private String sale_num;// 销量
	private String cover_pic;
	/**
	 * max_buy_num is a String while limit_buy_num below is an int, so code that checks purchase
	 * quantities has to treat the two types differently.
	 */
	private String max_buy_num;
	private String goods_price;// 销售价
	private String branch_price;// 市场价
	private String goods_stock;
	private String group_tag;

	private String is_hot;

	private String title_pic;
	private String goods_id;
	private String goods_sn;
	private String is_spree;// 限时抢购
	/**
	 * This field is a primitive int, so it reads 0 when never set, unlike the String fields, which
	 * read null.
	 */
	private int limit_buy_num;// 是否限购

	/**
	 * no_goods is also a primitive int, so an unset value reads as 0 and cannot be told apart from
	 * an explicit 0.
	 */
	private int no_goods;

	public String getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(String title_pic) {
		this.title_pic = title_pic;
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

	public String getGroup_tag() {
		return group_tag;
	}

	public void setGroup_tag(String group_tag) {
		this.group_tag = group_tag;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	/**
	 * Returns the raw int with no range enforced, so a negative value stored through the setter
	 * comes back unchanged.
	 */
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
