/*
 * Holds a store's summary as plain mutable fields, each with a getter and setter, and does no
 * checking or conversion. Every value except user_status is a String, so amounts and counts are
 * stored as given and callers must parse them. Only getVirtual_goods_count alters what it returns,
 * giving "0" in place of null. Every other getter returns its field exactly as last set, which may
 * be null.
 */
package com.dorberix.cn.mystore.bean;

import java.io.Serializable;

/**
 * Every field is a String or an int, both serializable, so an instance serializes with no custom
 * handling.
 */
public class MyStoreData implements Serializable{
	private String achievement;//分销商成绩
	private String share_master_title;
    private String share_second_title;
    private String share_logo_pic;
    private String share_shop_url;
    /**
     * Kept as text like the other counts, so callers must parse it and deal with null or
     * non-numeric values.
     */
    private String today_add_maoke;
    private String shengji_button_show;
    
    private String top_img;
    private String shop_name;
    /**
     * This is the only primitive field, so when never set it reads 0 instead of null, and a real 0
     * cannot be told apart from "not set".
     */
    private int user_status;
    private String status_msg;
    private String weidian_type;
    /**
     * Money values are held as text, so nothing here rounds or reformats them.
     */
    private String withdraw;
    private String day_income;
    private String order_wait_pay;
    /**
     * May be null here; the getter reports null as "0".
     */
    private String virtual_goods_count;
    
    /**
     * Unlike virtual_goods_count, this count has no default, so its getter can return null.
     */
    private String point_count;
    private String point_center;
    private String point_explain;
    private String url;
    private String invite_qrcode;
    
    public String getAchievement() {
		return achievement;
	}
	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}
	public String getShare_master_title() {
		return share_master_title;
	}
	public void setShare_master_title(String share_master_title) {
		this.share_master_title = share_master_title;
	}
	public String getShare_second_title() {
		return share_second_title;
	}
	public void setShare_second_title(String share_second_title) {
		this.share_second_title = share_second_title;
	}
	public String getShare_logo_pic() {
		return share_logo_pic;
	}
	public void setShare_logo_pic(String share_logo_pic) {
		this.share_logo_pic = share_logo_pic;
	}
	public String getShare_shop_url() {
		return share_shop_url;
	}
	public void setShare_shop_url(String share_shop_url) {
		this.share_shop_url = share_shop_url;
	}
    public String getToday_add_maoke() {
		return today_add_maoke;
	}
	public void setToday_add_maoke(String today_add_maoke) {
		this.today_add_maoke = today_add_maoke;
	}
	
	public String getShengji_button_show() {
		return shengji_button_show;
	}
	public void setShengji_button_show(String shengji_button_show) {
		this.shengji_button_show = shengji_button_show;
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
	/**
	 * Returns 0 if setUser_status was never called.
	 */
	public int getUser_status() {
		return user_status;
	}
	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}
	public String getStatus_msg() {
		return status_msg;
	}
	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}
	public String getWeidian_type() {
		return weidian_type;
	}
	public void setWeidian_type(String weidian_type) {
		this.weidian_type = weidian_type;
	}
	public String getWithdraw() {
		return withdraw;
	}
	public void setWithdraw(String withdraw) {
		this.withdraw = withdraw;
	}
	public String getDay_income() {
		return day_income;
	}
	public void setDay_income(String day_income) {
		this.day_income = day_income;
	}
	public String getOrder_wait_pay() {
		return order_wait_pay;
	}
	public void setOrder_wait_pay(String order_wait_pay) {
		this.order_wait_pay = order_wait_pay;
	}
	/**
	 * Only null is replaced: never set gives "0", "5" gives "5", and an empty string comes back
	 * empty.
	 */
	public String getVirtual_goods_count() {
		return virtual_goods_count==null ? "0" : virtual_goods_count;
	}
	public void setVirtual_goods_count(String virtual_goods_count) {
		this.virtual_goods_count = virtual_goods_count;
	}
	public String getPoint_count() {
		return point_count;
	}
	public void setPoint_count(String point_count) {
		this.point_count = point_count;
	}
	public String getPoint_center() {
		return point_center;
	}
	public void setPoint_center(String point_center) {
		this.point_center = point_center;
	}
	public String getPoint_explain() {
		return point_explain;
	}
	public void setPoint_explain(String point_explain) {
		this.point_explain = point_explain;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getInvite_qrcode() {
		return invite_qrcode;
	}
	public void setInvite_qrcode(String invite_qrcode) {
		this.invite_qrcode = invite_qrcode;
	}

}
