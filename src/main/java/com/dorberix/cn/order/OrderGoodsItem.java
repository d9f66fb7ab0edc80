/*
 * Holds one line item of an order as a plain data holder. Every field is a String with a matching
 * getter and setter, and no value is checked, converted or defaulted, so unset fields stay null.
 * Callers that need quantities, prices or weights as numbers must parse the text themselves.
 */
package com.dorberix.cn.order;

public class OrderGoodsItem {
	private String rec_id;
	private String order_id;
	private String goods_id;
	private String goods_name;
	private String goods_sn;
	/**
	 * Kept as text, so a caller summing quantities must parse it and handle null or non-numeric
	 * values.
	 */
	private String goods_number;
	/**
	 * Stored exactly as received, with no rounding or currency handling.
	 */
	private String goods_price;
	private String brand_id;
	private String square_img;
	private String original_img;
	private String icon_img;
	private String goods_mark;
	private String pic_rect;
	private String weight;
	private String goods_stock_id;
	private String is_core;
	private String crm;
	private String crm_stock;
	private String is_weidian_goods;
	/**
	 * goods_url and good_url are separate fields, and setting one leaves the other unchanged.
	 */
	private String goods_url;
	
	private String good_url;
	//是否是赠品
	private String is_gift;
	
	private String weidian_jifen;
	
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

	public String getIs_gift() {
		return is_gift;
	}

	public void setIs_gift(String is_gift) {
		this.is_gift = is_gift;
	}

	public String getWeidian_jifen() {
		return weidian_jifen;
	}

	public void setWeidian_jifen(String weidian_jifen) {
		this.weidian_jifen = weidian_jifen;
	}

}
