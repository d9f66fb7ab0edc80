/*
 * Holds one category tab as three strings stored and returned exactly as set; type is text rather
 * than a number, so checking the page kind means comparing strings.
 */
package com.dorberix.cn.shangcheng.model;

/**
 * One mall category tab (category_info); type 2 = featured page, 1 = category page.
 */
public class CategoryInfoBean {

	private String cat_id;
	private String cat_name;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
