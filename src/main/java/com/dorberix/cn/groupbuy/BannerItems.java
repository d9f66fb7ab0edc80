/*
 * Group-buy parent item carrying a list of banner entries, which starts as an empty list rather
 * than null.
 */
package com.dorberix.cn.groupbuy;

import java.util.ArrayList;

public class BannerItems extends GroupBuyParentItem{
	private ArrayList<GroupBannerItem> banners;

	public BannerItems() {
		banners = new ArrayList<GroupBannerItem>();
	}

	public ArrayList<GroupBannerItem> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<GroupBannerItem> banners) {
		this.banners = banners;
	}
	
}
