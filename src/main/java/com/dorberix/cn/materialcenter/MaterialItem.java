/*
 * Holds one goods item of the material center in seven string fields. Each field has a plain
 * getter and setter, with no checks or conversions.
 */
package com.dorberix.cn.materialcenter;

/**
 * 素材中心的一件商品（checkgoods 接口 goodsData 中的一项）。
 */
public class MaterialItem {

	private String goods_id;
	private String goods_name;
	/**
	 * A text flag; compare it as a string, since nothing here turns it into a boolean.
	 */
	private String is_top;
	/**
	 * num and productNum are separate text fields, and neither is derived from the other.
	 */
	private String num;
	private String productNum;
	private String original_img;
	/**
	 * The price as text; parse it before any arithmetic.
	 */
	private String shop_price;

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

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getOriginal_img() {
		return original_img;
	}

	public void setOriginal_img(String original_img) {
		this.original_img = original_img;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

}
