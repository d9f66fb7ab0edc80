package com.dorberix.cn.groupbuy.detail_bean;

import java.util.ArrayList;

/**
 * The attribute whose values carry pictures; valueList[i].url is the picture of value i.
 */
public class MainAttrPicItem {

	private String id;
	private String name;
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
