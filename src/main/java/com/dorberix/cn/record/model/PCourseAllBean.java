/*
 * Groups five values into one holder: a liveness string, a GroupBannerItem list, a CourseMenuItem
 * list, a PCourseTypeItem list and a CourseItem list. Every list starts empty, and every setter
 * stores the given reference unchanged.
 */
package com.dorberix.cn.record.model;

import com.dorberix.cn.groupbuy.GroupBannerItem;
import com.dorberix.cn.record.index.CourseItem;
import com.dorberix.cn.record.index.CourseMenuItem;
import com.dorberix.cn.record.index.PCourseTypeItem;

import java.util.ArrayList;

public class PCourseAllBean {
	/**
	 * Defaults to "0" when nothing is set.
	 */
	private String liveness = "0";
	private ArrayList<GroupBannerItem> lunbo_pic = new ArrayList<GroupBannerItem>();
	private ArrayList<CourseMenuItem> pics = new ArrayList<CourseMenuItem>();
	private ArrayList<PCourseTypeItem> tag_course = new ArrayList<PCourseTypeItem>();
	private ArrayList<CourseItem> primary_info = new ArrayList<CourseItem>();
	public String getLiveness() {
		// A null stored through setLiveness comes back as "" here, so callers of the getter never
		// see null, though the field itself may hold it.
		return liveness==null?"":liveness;
	}
	public void setLiveness(String liveness) {
		this.liveness = liveness;
	}
	/**
	 * The list getters return the live field, not a copy, so adding to the returned list changes
	 * this bean.
	 */
	public ArrayList<GroupBannerItem> getLunbo_pic() {
		return lunbo_pic;
	}
	public void setLunbo_pic(ArrayList<GroupBannerItem> lunbo_pic) {
		this.lunbo_pic = lunbo_pic;
	}
	public ArrayList<CourseMenuItem> getPics() {
		return pics;
	}
	public void setPics(ArrayList<CourseMenuItem> pics) {
		this.pics = pics;
	}
	public ArrayList<PCourseTypeItem> getTag_course() {
		return tag_course;
	}
	public void setTag_course(ArrayList<PCourseTypeItem> tag_course) {
		this.tag_course = tag_course;
	}
	public ArrayList<CourseItem> getPrimary_info() {
		return primary_info;
	}
	public void setPrimary_info(ArrayList<CourseItem> primary_info) {
		this.primary_info = primary_info;
	}
	

}
