/*
 * Holds one goods record of the zero-stock list as plain Strings, exactly as received.
 * BuyHistoryAdapter reads goods_pic as the image address and goods_number as the stock, showing
 * "0" when it is empty.
 */
package com.dorberix.cn.warehouse.bean;

/**
 * One goods item of the zero-stock list (warehouse/stock-out-goods goods_info[]).
 */
public class BuyHistoryItem {

	private String goods_id;
	private String goods_name;
	private String goods_pic;
	private String goods_number;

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

	public String getGoods_pic() {
		return goods_pic;
	}

	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

}
