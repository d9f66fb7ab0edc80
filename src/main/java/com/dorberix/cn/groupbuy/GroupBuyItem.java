/*
 * Mutable holder for one group-buy goods entry. It carries group, cart, goods and weidian ids, the
 * name and serial number, three prices, buy limits, stock, a picture, a URL and several status
 * flags. Every value, including quantities, prices and flags, is kept as a String, so callers
 * parse or compare the text themselves. No field has a default other than null, and the getters
 * and setters store and return values unchanged, with no checks.
 */
package com.dorberix.cn.groupbuy;

public class GroupBuyItem extends GroupBuyParentItem {
	private String group_id;
	private String id;
	private String cart_id;
	private String goods_id;
	private String goods_name;
	private String goods_sn;
	/**
	 * Three separate price strings are kept side by side; nothing in this class relates them or
	 * checks their format.
	 */
	private String biz_price;
	private String branch_price;
	/**
	 * The buy limits and stock are kept as text, so a numeric comparison between them needs
	 * parsing first, and a null field means that value was never set.
	 */
	private String min_buy_num;
	private String shop_price;
	private String pic;
	private String goods_stock;
	
	private String weidian_status;
	private String weidian_text;
	
	/**
	 * Two independent selection flags, so one entry can be marked in one selection and not in the
	 * other.
	 */
	private String isSelect;
	private String record_num;
	private String is_incart;
	private String weidian_id;
	private String good_url;
	private String max_buy_num;
	/**
	 * This is kept as a string flag here, unlike the boolean of the same name that the detail
	 * screen keeps.
	 */
	private String noGoods;
	private String is_shangjia;
	private String deleteSelect;

	private String supposition;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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



	public String getMin_buy_num() {
		return min_buy_num;
	}

	public void setMin_buy_num(String min_buy_num) {
		this.min_buy_num = min_buy_num;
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

	public String getGoods_stock() {
		return goods_stock;
	}

	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}

	public String getWeidian_status() {
		return weidian_status;
	}

	public void setWeidian_status(String weidian_status) {
		this.weidian_status = weidian_status;
	}

	public String getWeidian_text() {
		return weidian_text;
	}

	public void setWeidian_text(String weidian_text) {
		this.weidian_text = weidian_text;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getRecord_num() {
		return record_num;
	}

	public void setRecord_num(String record_num) {
		this.record_num = record_num;
	}

	public String getIs_incart() {
		return is_incart;
	}

	public void setIs_incart(String is_incart) {
		this.is_incart = is_incart;
	}

	public String getWeidian_id() {
		return weidian_id;
	}

	public void setWeidian_id(String weidian_id) {
		this.weidian_id = weidian_id;
	}

	public String getGood_url() {
		return good_url;
	}

	public void setGood_url(String good_url) {
		this.good_url = good_url;
	}

	public String getMax_buy_num() {
		return max_buy_num;
	}

	public void setMax_buy_num(String max_buy_num) {
		this.max_buy_num = max_buy_num;
	}

	public String getNoGoods() {
		return noGoods;
	}

	public void setNoGoods(String noGoods) {
		this.noGoods = noGoods;
	}

	public String getIs_shangjia() {
		return is_shangjia;
	}

	public void setIs_shangjia(String is_shangjia) {
		this.is_shangjia = is_shangjia;
	}

	public String getDeleteSelect() {
		return deleteSelect;
	}

	public void setDeleteSelect(String deleteSelect) {
		this.deleteSelect = deleteSelect;
	}

	public String getSupposition() {
		return supposition;
	}

	public void setSupposition(String supposition) {
		this.supposition = supposition;
	}
}
