/*
 * Holds one category of the user's works as four strings, each with a plain getter and setter.
 */
package com.dorberix.cn.materialcenter;

/**
 * 我的作品分类（my-material-product 接口 material 中的一项）：名称、图片、数量和状态。
 */
public class MyWorksItem {

	private String name;
	private String img;
	/**
	 * A count kept as text; parse it before any arithmetic or comparison.
	 */
	private String counts;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
