/*
 * Group-buy parent item carrying a list of picture-info tab entries, which starts as an empty list
 * rather than null.
 */
package com.dorberix.cn.groupbuy;

import java.util.ArrayList;

public class FourPicItems extends GroupBuyParentItem{
	private ArrayList<PicInfoItem> tabItems;

	public FourPicItems() {
		tabItems = new ArrayList<PicInfoItem>();
	}
	public ArrayList<PicInfoItem> getTabItems() {
		return tabItems;
	}

	public void setTabItems(ArrayList<PicInfoItem> tabItems) {
		this.tabItems = tabItems;
	}

	
}
