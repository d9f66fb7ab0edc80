/*
 * Plain holder for a pic_info list of nested PicInfoBean entries and an act_list of MActListBean
 * entries; getters and setters pass the list references through without copying or checking them.
 */
package com.dorberix.cn.materialcenter.bean;

import java.util.ArrayList;

/**
 * 专场页数据（special-activity-new 接口的 data）：顶部图片 pic_info 和专场列表 act_list，由 Gson 填充。
 */
public class MZhuanchangListItem {

	/**
	 * Both lists stay null until set, and each setter keeps the caller's list object, so later
	 * edits to that list show up here.
	 */
	private ArrayList<PicInfoBean> pic_info;
	private ArrayList<MActListBean> act_list;

	public ArrayList<PicInfoBean> getPic_info() {
		return pic_info;
	}

	public void setPic_info(ArrayList<PicInfoBean> pic_info) {
		this.pic_info = pic_info;
	}

	public ArrayList<MActListBean> getAct_list() {
		return act_list;
	}

	public void setAct_list(ArrayList<MActListBean> act_list) {
		this.act_list = act_list;
	}

	/**
	 * 顶部图片：图片地址和点击后打开的地址
	 */
	public static class PicInfoBean {

		private String pic_url;
		private String act_url;

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public String getAct_url() {
			return act_url;
		}

		public void setAct_url(String act_url) {
			this.act_url = act_url;
		}
	}
}
