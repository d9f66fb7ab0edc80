package com.dorberix.cn.mystore;

/**
 * One goods category of the store lists (category_data): id, name and whether its goods are on
 * the shelf (isShangjia "1" on, "2" off). select marks the category picked in the menus. Gson
 * fills it, so the fields are named as the JSON keys.
 */
public class MyStoreCategoryItem {

	private String cat_id;
	private String cat_name;
	private String isShangjia;
	private boolean select;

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

	public String getIsShangjia() {
		return isShangjia;
	}

	public void setIsShangjia(String isShangjia) {
		this.isShangjia = isShangjia;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * The drop-down list shows this text.
	 */
	@Override
	public String toString() {
		return cat_name;
	}
}
