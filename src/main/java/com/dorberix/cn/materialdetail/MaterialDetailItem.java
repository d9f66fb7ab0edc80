/*
 * Holds one material record as twenty-three strings and one picture list, with no logic beyond
 * storing and returning values. Every field starts null and every setter stores its argument
 * unchanged, with no parsing or validation. Callers must therefore null-check any field they read
 * and convert text fields themselves before using them as numbers or dates.
 */
package com.dorberix.cn.materialdetail;

import java.util.ArrayList;

/**
 * 一条素材（goodmaterial、mymaterials 接口 materials 中的一项），由解析类逐项设置。
 */
public class MaterialDetailItem {

	/**
	 * Identifiers are strings, so compare them with equals; == on two equal ids read separately
	 * can be false.
	 */
	private String material_id;
	private String goods_id;
	private String goods_name;
	private String title;
	private String description;
	private String user_id;
	private String user_name;
	private String real_name;
	/**
	 * create_time is kept as text and no date parsing happens here, so sorting by it depends
	 * entirely on its format.
	 */
	private String create_time;
	/**
	 * The three counters are strings: as text "10" sorts before "9", so parse them before
	 * comparing or adding.
	 */
	private String downloads_times;
	private String transpond_times;
	private String praise_times;
	private String top_img;
	private String shop_name;
	/**
	 * apraise_status and apraise_text are set separately; nothing here keeps one in step with the
	 * other.
	 */
	private String apraise_status;
	private String apraise_text;
	/**
	 * good_url and good_short_url are independent; neither is derived from the other.
	 */
	private String good_url;
	private String good_short_url;
	/**
	 * status and type are strings, so test them with equals against the expected codes, not ==.
	 */
	private String status;
	private String type;
	/**
	 * cover_pic and top_img are two separate picture strings, with no fallback from one to the
	 * other.
	 */
	private String cover_pic;
	private String reject_info;
	private String operate_id;
	/**
	 * Null until setImages runs, so code iterating the list must check for null first.
	 */
	private ArrayList<MaterialDetailGridViewItem> images;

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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getDownloads_times() {
		return downloads_times;
	}

	public void setDownloads_times(String downloads_times) {
		this.downloads_times = downloads_times;
	}

	public String getTranspond_times() {
		return transpond_times;
	}

	public void setTranspond_times(String transpond_times) {
		this.transpond_times = transpond_times;
	}

	public String getPraise_times() {
		return praise_times;
	}

	public void setPraise_times(String praise_times) {
		this.praise_times = praise_times;
	}

	public String getTop_img() {
		return top_img;
	}

	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getApraise_status() {
		return apraise_status;
	}

	public void setApraise_status(String apraise_status) {
		this.apraise_status = apraise_status;
	}

	public String getApraise_text() {
		return apraise_text;
	}

	public void setApraise_text(String apraise_text) {
		this.apraise_text = apraise_text;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCover_pic() {
		return cover_pic;
	}

	public void setCover_pic(String cover_pic) {
		this.cover_pic = cover_pic;
	}

	public String getReject_info() {
		return reject_info;
	}

	public void setReject_info(String reject_info) {
		this.reject_info = reject_info;
	}

	public String getOperate_id() {
		return operate_id;
	}

	public void setOperate_id(String operate_id) {
		this.operate_id = operate_id;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this item.
	 */
	public ArrayList<MaterialDetailGridViewItem> getImages() {
		return images;
	}

	/**
	 * Keeps the caller's list object rather than a copy; later edits by the caller show up here.
	 */
	public void setImages(ArrayList<MaterialDetailGridViewItem> images) {
		this.images = images;
	}

	/**
	 * 素材的图片列表：解析时存在 images 中，这里读的是同一个列表
	 */
	public ArrayList<MaterialDetailGridViewItem> getImgItems() {
		return images;
	}

}
