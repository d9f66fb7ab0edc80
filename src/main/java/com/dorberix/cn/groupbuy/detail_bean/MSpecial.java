/*
 * Holds one activity product's display data: names, images, prices, sales count and detail image
 * list. Countdown values and the activity status are ints, and the other values are mostly
 * strings. It is Serializable, so whole instances can be written out. Accessors store and return
 * values without validation.
 */
package com.dorberix.cn.groupbuy.detail_bean;

import java.io.Serializable;
import java.util.List;

public class MSpecial implements Serializable{

	private String shop_name;
	
	private String top_img;
	
	private String goods_id;
    
    /**spu_id**/
    private String spu_id;
    
    /**goods_name**/
    private String spu_name;
    
    private String spu_qrcode;
    private String goods_url;
    private String activity_name;
    private String activity_copywriter;
    private String goods_scope;
    private String status_display;
    
    /**进行中 距离结束开始时间**/
    private int end_diff_time;
    
    /**即将开始 距离开始时间**/
    private int start_diff_time;
    
    // 0未开始   1 进行中   2已结束  3  待开启  
    private int act_status;
    
    /**
     * A string kept separately from act_status and status_display; nothing here keeps these three
     * values consistent.
     */
    private String show_status;
    
    /**
     * Prices are strings, while maoliang is a double that defaults to 0.0 when unset.
     */
    private String vip_price;
    
    private String original_price;
    
    private double maoliang;
    
    private String sale_num;
    
    private String content_url;
    
    /**
     * Serialization works only if the List implementation stored here is itself serializable.
     */
    private List<String> detail_imgs;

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

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getSpu_id() {
		return spu_id;
	}

	public void setSpu_id(String spu_id) {
		this.spu_id = spu_id;
	}

	public String getSpu_name() {
		return spu_name;
	}

	public void setSpu_name(String spu_name) {
		this.spu_name = spu_name;
	}

	public String getSpu_qrcode() {
		return spu_qrcode;
	}

	public void setSpu_qrcode(String spu_qrcode) {
		this.spu_qrcode = spu_qrcode;
	}

	public String getGoods_url() {
		return goods_url;
	}

	public void setGoods_url(String goods_url) {
		this.goods_url = goods_url;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_copywriter() {
		return activity_copywriter;
	}

	public void setActivity_copywriter(String activity_copywriter) {
		this.activity_copywriter = activity_copywriter;
	}

	public String getGoods_scope() {
		return goods_scope;
	}

	public void setGoods_scope(String goods_scope) {
		this.goods_scope = goods_scope;
	}

	public String getStatus_display() {
		return status_display;
	}

	public void setStatus_display(String status_display) {
		this.status_display = status_display;
	}

	public int getEnd_diff_time() {
		return end_diff_time;
	}

	public void setEnd_diff_time(int end_diff_time) {
		this.end_diff_time = end_diff_time;
	}

	public int getStart_diff_time() {
		return start_diff_time;
	}

	public void setStart_diff_time(int start_diff_time) {
		this.start_diff_time = start_diff_time;
	}

	/**
	 * Returns whatever was last set, with no mapping to the display strings.
	 */
	public int getAct_status() {
		return act_status;
	}

	public void setAct_status(int act_status) {
		this.act_status = act_status;
	}

	public String getShow_status() {
		return show_status;
	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}

	public String getVip_price() {
		return vip_price;
	}

	public void setVip_price(String vip_price) {
		this.vip_price = vip_price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public double getMaoliang() {
		return maoliang;
	}

	public void setMaoliang(double maoliang) {
		this.maoliang = maoliang;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	/**
	 * Returns the stored list, not a copy, so callers that change it also change this object.
	 */
	public List<String> getDetail_imgs() {
		return detail_imgs;
	}

	public void setDetail_imgs(List<String> detail_imgs) {
		this.detail_imgs = detail_imgs;
	}


}
