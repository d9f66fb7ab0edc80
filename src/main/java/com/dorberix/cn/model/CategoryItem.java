/*
 * Serializable category holder: id and name are strings, and the select flag starts false, so a
 * fresh item counts as unselected.
 */
package com.dorberix.cn.model;

import java.io.Serializable;

/**
 * One goods category; select is the local selection state.
 */
public class CategoryItem implements Serializable {

	/**
	 * Kept fixed so a changed class still reads streams written earlier, while fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cat_id;
	private String cat_name;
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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
