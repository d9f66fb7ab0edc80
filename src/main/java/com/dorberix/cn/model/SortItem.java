/*
 * Holds one sort option: id and name strings plus a select flag that defaults to false; nothing
 * here keeps only one option selected.
 */
package com.dorberix.cn.model;

/**
 * 排序方式的一项：类型 id、名称和是否选中。
 */
public class SortItem {

	private String typeId;
	private String name;
	private boolean select;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
