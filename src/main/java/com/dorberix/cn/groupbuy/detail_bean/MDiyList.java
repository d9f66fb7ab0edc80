/*
 * Groups a title, a picture string, a cart count string and a list of GroupBuyDetailNewItem
 * products, all passed through accessors unchanged.
 */
package com.dorberix.cn.groupbuy.detail_bean;

import java.util.List;

public class MDiyList {
	private String cart_num;
	private String pic;
	/**
	 * The getter returns this same list, and the setter stores the caller's list without copying
	 * it.
	 */
	private List<GroupBuyDetailNewItem> spu_info;
	private String title;
	public String getCart_num() {
		return cart_num;
	}
	public void setCart_num(String cart_num) {
		this.cart_num = cart_num;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public List<GroupBuyDetailNewItem> getSpu_info() {
		return spu_info;
	}
	public void setSpu_info(List<GroupBuyDetailNewItem> spu_info) {
		this.spu_info = spu_info;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
