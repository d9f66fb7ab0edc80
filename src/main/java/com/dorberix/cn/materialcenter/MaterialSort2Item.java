/*
 * Holds one material entry in sixteen fields: fifteen strings plus a list of MaterialSort2ImgItem
 * images. These are added to whatever MaterialSort2ParentItem provides. Each field has a plain
 * getter and setter, and nothing is checked, parsed or derived. getImages returns the stored list
 * itself, so changes to it affect this entry.
 */
package com.dorberix.cn.materialcenter;

import java.util.ArrayList;

/**
 * 二级素材列表中的一条素材（checkgoods-material 接口 materials 中的一项），由 Gson 按 JSON 键填充。
 */
public class MaterialSort2Item extends MaterialSort2ParentItem {

	private String material_id;
	private String goods_id;
	private String goods_name;
	private String title;
	private String description;
	/**
	 * A text status with no checks here, so compare it as a string.
	 */
	private String status;
	private String shop_name;
	private String top_img;
	private String create_time;
	/**
	 * good_url and good_short_url are independent; setting one leaves the other unchanged.
	 */
	private String good_url;
	private String good_short_url;
	/**
	 * Field names must match the JSON keys exactly, spelling included; renaming this field stops
	 * it from being filled.
	 */
	private String apraise_status;
	/**
	 * The three counters are text. To show a new count, parse the value, add, and store the result
	 * back, so "12" becomes "13".
	 */
	private String praise_times;
	private String transpond_times;
	private String downloads_times;
	/**
	 * Null until set. MaterialSort2GridViewAdapter accepts null and shows no cells for it.
	 */
	private ArrayList<MaterialSort2ImgItem> images;

	public String getMaterial_id() {
		return material_id;
	}

	public void setMaterial_id(String material_id) {
		this.material_id = material_id;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getTop_img() {
		return top_img;
	}

	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getGood_url() {
		return good_url;
	}

	public void setGood_url(String good_url) {
		this.good_url = good_url;
	}

	public String getGood_short_url() {
		return good_short_url;
	}

	public void setGood_short_url(String good_short_url) {
		this.good_short_url = good_short_url;
	}

	public String getApraise_status() {
		return apraise_status;
	}

	public void setApraise_status(String apraise_status) {
		this.apraise_status = apraise_status;
	}

	public String getPraise_times() {
		return praise_times;
	}

	public void setPraise_times(String praise_times) {
		this.praise_times = praise_times;
	}

	public String getTranspond_times() {
		return transpond_times;
	}

	public void setTranspond_times(String transpond_times) {
		this.transpond_times = transpond_times;
	}

	public String getDownloads_times() {
		return downloads_times;
	}

	public void setDownloads_times(String downloads_times) {
		this.downloads_times = downloads_times;
	}

	public ArrayList<MaterialSort2ImgItem> getImages() {
		return images;
	}

	public void setImages(ArrayList<MaterialSort2ImgItem> images) {
		this.images = images;
	}

}
