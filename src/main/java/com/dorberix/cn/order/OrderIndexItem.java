/*
 * Holds one order-centre tile's id, name and picture URL as plain strings with getters and setters
 * and no logic.
 */
package com.dorberix.cn.order;

/**
 * One tile of the order centre: id, name and picture.
 */
public class OrderIndexItem {

	private String pic_id;
	private String pic_name;
	private String pic_url;

	public String getPic_id() {
		return pic_id;
	}

	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}

	public String getPic_name() {
		return pic_name;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
