/*
 * Holds one banner's nineteen string fields with a getter and setter each and no logic, so all
 * parsing of prices, counts and flags is left to the code that reads them. Implementing
 * Serializable lets a whole item be passed, for example as an Intent extra, as long as every field
 * stays serializable.
 */
package com.dorberix.cn.newproduct;

import java.io.Serializable;

/**
 * One recommended goods banner (rec_list).
 */
public class BannerItem implements Serializable {

	/**
	 * The fixed version id keeps serialized items readable across builds. Changing it, or changing
	 * the fields in an incompatible way, makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String goods_id;
	private String goods_name;
	private String goods_imgs;
	private String img;
	/**
	 * The three prices are kept as the text received, so comparing or summing them needs a numeric
	 * parse such as BigDecimal; null means the field was absent.
	 */
	private String shop_price;
	private String biz_price;
	private String branch_price;
	/**
	 * The buy counts are also strings, so any check of a quantity against the minimum and maximum
	 * has to parse all three first.
	 */
	private String buy_num;
	private String min_buy_num;
	private String max_buy_num;
	private String sale_num;
	private String is_incart;
	private String weidian_jifen;
	private String content;
	private String content_url;
	/**
	 * contentType is the only camelCase field here, so a serializer that maps field names to JSON
	 * keys sees it under exactly that name.
	 */
	private String contentType;
	private String activity_desc;
	private String supposition;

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

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_imgs() {
		return goods_imgs;
	}

	public void setGoods_imgs(String goods_imgs) {
		this.goods_imgs = goods_imgs;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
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

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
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

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getIs_incart() {
		return is_incart;
	}

	public void setIs_incart(String is_incart) {
		this.is_incart = is_incart;
	}

	public String getWeidian_jifen() {
		return weidian_jifen;
	}

	public void setWeidian_jifen(String weidian_jifen) {
		this.weidian_jifen = weidian_jifen;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getActivity_desc() {
		return activity_desc;
	}

	public void setActivity_desc(String activity_desc) {
		this.activity_desc = activity_desc;
	}

	public String getSupposition() {
		return supposition;
	}

	public void setSupposition(String supposition) {
		this.supposition = supposition;
	}
}
