/*
 * Holds one goods entry of the shop list as plain string fields with getters and setters. Prices,
 * stock and counts are kept as strings and are never parsed here, so their formatting is whatever
 * the parser stored. The search screen matches share taps on goods_id, builds the share content
 * from pic, goods_name and good_url, and opens good_url when a row is tapped.
 */
package com.dorberix.cn.mystore;

public class MyStoreItem {

	/** 商品信息 */
	private String goods_id;
	private String goods_sale_number;
	private String shop_price;
	/**
	 * Sent as the share image URL.
	 */
	private String pic;
	private String pic_rect;
	/**
	 * Used as both the share title and the share text.
	 */
	private String goods_name;
	private String goods_stock;	
	/**
	 * Used as the share link and as the page opened by a row tap.
	 */
	private String good_url;	
	/** 商品积分 */
	private String weidian_jifen;
	private String class_id;
	/** 销量 */
	private String sale_num;
	/** 批发价格 */
	private String trade_price;
	private String trade_num;
	/** 商品分类ID */
	private String cat_id;
	private String fanli;
	//款式名称
	private String sku_name;


	/**
	 * Compared with String.equals when a share is tapped, so the match is exact and
	 * case-sensitive; a null id never matches.
	 */
	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_sale_number() {
		return goods_sale_number;
	}

	public void setGoods_sale_number(String goods_sale_number) {
		this.goods_sale_number = goods_sale_number;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}


	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_rect() {
		return pic_rect;
	}

	public void setPic_rect(String pic_rect) {
		this.pic_rect = pic_rect;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_stock() {
		return goods_stock;
	}

	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}

	/**
	 * Read on every row tap; a null value is passed on as the "htmlurl" extra unchanged.
	 */
	public String getGood_url() {
		return good_url;
	}

	public void setGood_url(String good_url) {
		this.good_url = good_url;
	}

	public String getWeidian_jifen() {
		return weidian_jifen;
	}

	public void setWeidian_jifen(String weidian_jifen) {
		this.weidian_jifen = weidian_jifen;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getTrade_price() {
		return trade_price;
	}

	public void setTrade_price(String trade_price) {
		this.trade_price = trade_price;
	}

	public String getTrade_num() {
		return trade_num;
	}

	public void setTrade_num(String trade_num) {
		this.trade_num = trade_num;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getFanli() {
		return fanli;
	}

	public void setFanli(String fanli) {
		this.fanli = fanli;
	}

	public String getSku_name() {
		return sku_name;
	}

	public void setSku_name(String sku_name) {
		this.sku_name = sku_name;
	}


}
