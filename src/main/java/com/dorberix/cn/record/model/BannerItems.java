/*
 * PCourseItem entry that carries a list of GroupBannerItem banners. The list starts empty, and
 * setBanners stores the caller's list object itself, so later changes to that list show through
 * here.
 */
package com.dorberix.cn.record.model;

import com.dorberix.cn.groupbuy.GroupBannerItem;
import com.dorberix.cn.record.index.PCourseItem;

import java.util.ArrayList;

public class BannerItems extends PCourseItem{
	private ArrayList<GroupBannerItem> banners = new ArrayList<GroupBannerItem>();

	public ArrayList<GroupBannerItem> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<GroupBannerItem> banners) {
		this.banners = banners;
	}
	
	
}
