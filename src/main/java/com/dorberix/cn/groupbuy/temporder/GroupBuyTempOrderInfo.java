/*
 * Wraps the list of goods lines of one temporary order.
 */
package com.dorberix.cn.groupbuy.temporder;

import java.util.ArrayList;

/**
 * The goods of a temporary order (tmp_order_info).
 */
public class GroupBuyTempOrderInfo {

	/**
	 * Null until set; the getter hands back this same list, not a copy.
	 */
	private ArrayList<GroupBuyTempOrderGoodsItem> goods_info;

	public ArrayList<GroupBuyTempOrderGoodsItem> getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(ArrayList<GroupBuyTempOrderGoodsItem> goods_info) {
		this.goods_info = goods_info;
	}
}
