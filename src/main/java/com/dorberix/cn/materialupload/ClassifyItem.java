/*
 * One category with its id, name and goods list; values are stored as given, and goods stays null
 * until set, with the caller's list kept rather than copied.
 */
package com.dorberix.cn.materialupload;

import java.util.ArrayList;

/**
 * 上传素材时可选的商品分类（all-goods 接口 goodsInfo 中的一项）及其下的商品。
 */
public class ClassifyItem {

	private String cat_id;
	private String cat_name;
	private ArrayList<GoodsNameItem> goods;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public ArrayList<GoodsNameItem> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<GoodsNameItem> goods) {
		this.goods = goods;
	}

}
