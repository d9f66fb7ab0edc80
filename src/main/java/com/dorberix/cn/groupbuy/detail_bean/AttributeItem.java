/*
 * Plain holder of one attribute's id, name and values, with no logic.
 */
package com.dorberix.cn.groupbuy.detail_bean;

import java.util.ArrayList;

/**
 * A goods attribute (e.g. colour, size) and its values.
 */
public class AttributeItem {

	private String id;
	private String name;
	/**
	 * Values use the same PicItem type as the picture attribute; null until set.
	 */
	private ArrayList<PicItem> valueList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<PicItem> getValueList() {
		return valueList;
	}

	public void setValueList(ArrayList<PicItem> valueList) {
		this.valueList = valueList;
	}
}
