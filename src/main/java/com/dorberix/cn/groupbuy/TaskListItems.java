/*
 * Holds four lists for a group-buy screen: banner pictures, extended picture info, link picture
 * info and hot goods, each with a plain getter and setter.
 */
package com.dorberix.cn.groupbuy;

import java.util.ArrayList;

public class TaskListItems {
	/**
	 * Each list starts empty, so a getter returns an empty list until a setter replaces it;
	 * setters store the given list as it is, including null.
	 */
	private  ArrayList<GroupBannerItem> pics = new  ArrayList<GroupBannerItem>();
	private  ArrayList<PicInfoItem> extend_info  = new  ArrayList<PicInfoItem>();
	private  ArrayList<PicInfoItem> link_info  = new  ArrayList<PicInfoItem>();
	private  ArrayList<GroupBuyItem1> hot_goods  = new  ArrayList<GroupBuyItem1>();
	 
	public ArrayList<GroupBannerItem> getPics() {
		return pics;
	}
	public void setPics(ArrayList<GroupBannerItem> pics) {
		this.pics = pics;
	}
	public ArrayList<PicInfoItem> getExtend_info() {
		return extend_info;
	}
	public void setExtend_info(ArrayList<PicInfoItem> extend_info) {
		this.extend_info = extend_info;
	}
	public ArrayList<PicInfoItem> getLink_info() {
		return link_info;
	}
	public void setLink_info(ArrayList<PicInfoItem> link_info) {
		this.link_info = link_info;
	}
	public ArrayList<GroupBuyItem1> getHot_goods() {
		return hot_goods;
	}
	public void setHot_goods(ArrayList<GroupBuyItem1> hot_goods) {
		this.hot_goods = hot_goods;
	}

	
	

}
