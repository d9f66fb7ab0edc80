/*
 * Holds one goods line of a group-buy order as four strings, each set and read through a plain
 * getter and setter pair. GroupBuyOrderListItem keeps a list of these in its order_goods field.
 */
package com.dorberix.cn.groupbuyorder;

/**
 * One goods line of an order in the group-buy order list.
 */
public class GroupBuyOrderListGoodsItem {

	private String goods_name;
	/**
	 * Quantity and price are kept as text, not numbers, so a caller must parse them before any sum
	 * or comparison.
	 */
	private String goods_number;
	private String goods_price;
	private String original_img;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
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

	public String getOriginal_img() {
		return original_img;
	}

	public void setOriginal_img(String original_img) {
		this.original_img = original_img;
	}
}
