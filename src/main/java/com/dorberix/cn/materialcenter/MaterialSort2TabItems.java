/*
 * A single list row that wraps the section banner entries. The setter keeps the given list object
 * itself, so later edits to it show through.
 */
package com.dorberix.cn.materialcenter;

import java.util.ArrayList;

/**
 * 素材分区广告列表
 */
public class MaterialSort2TabItems  extends MaterialSort2ParentItem{

	private static final long serialVersionUID = -288013249613929019L;

	private ArrayList<MaterialSort2TabItem> tabItems;

	public ArrayList<MaterialSort2TabItem> getTabItems() {
		return tabItems;
	}

	public void setTabItems(ArrayList<MaterialSort2TabItem> tabItems) {
		this.tabItems = tabItems;
	}
}
