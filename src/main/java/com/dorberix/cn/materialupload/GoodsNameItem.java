/*
 * Holds one goods id and name as strings; both start null, and the setters store whatever they are
 * given.
 */
package com.dorberix.cn.materialupload;

/**
 * 分类下的一件商品（goodsInfo[].goods 中的一项，由 Gson 填充）。
 */
public class GoodsNameItem {

	private String goods_id;
	private String goods_name;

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

}
