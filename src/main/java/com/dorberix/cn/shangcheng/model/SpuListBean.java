/*
 * Holds one entry of a product list as plain mutable state, sharing many String fields with
 * SpuInfoBean and adding an id, a minimum buy count, extra price fields and sort values. Every
 * accessor only reads or writes its own field. Nothing validates, converts or links the fields, so
 * min_buy_num is never checked against max_buy_num.
 */
package com.dorberix.cn.shangcheng.model;

public class SpuListBean {

	private String spu_id;
	private String spu_sn;
	private String spu_name;
	private String original_price;// 原价
	private String sale_num;// 销量
	private String cover_pic;
	private String max_buy_num;
	private String min_buy_num;
	private String branch_price;// 市场价
	/**
	 * id is kept apart from spu_id and goods_id, and setting one never fills the others.
	 */
	private  String id;
	/**
	 * goods_price is text like the other prices, so sorting a list by it needs a numeric parse
	 * first. Compared as strings, "9" sorts after "10".
	 */
	private  String goods_price;

	
	private String group_tag;
	/**
	 * hot_sort is a String, so ordering by it as text puts "10" before "2" unless it is parsed
	 * first.
	 */
	private String hot_sort;
	private String is_hot;
	private String weidian_jifen;

	
	private String goods_id;
	private String goods_sn;
	private String is_spree;// 限时抢购
	/**
	 * no_goods is the only primitive field in this class, so it reads 0 before being set, while
	 * every other field reads null.
	 */
	private  int no_goods;
	private String biz_price;

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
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

	public  String getGoods_sn() {
		return goods_sn;
	}

	public  void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public  String getIs_spree() {
		return is_spree;
	}

	public  void setIs_spree(String is_spree) {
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

	public int getNo_goods() {
		return no_goods;
	}

	public void setNo_goods(int no_goods) {
		this.no_goods = no_goods;
	}

	/**
	 * Returns null until the setter runs, so callers deriving a default quantity from it must
	 * handle that case.
	 */
	public String getMin_buy_num() {
		return min_buy_num;
	}

	public void setMin_buy_num(String min_buy_num) {
		this.min_buy_num = min_buy_num;
	}


}
