/*
 * Holds the parsed activity popup data as one nested ActivityInfoBean, which carries an image
 * address and a button target address as strings.
 */
package com.dorberix.cn.homepage.bean;

/**
 * The data of user/activity-popup: {activity_info:{img_url,button_url}}.
 */
public class MActivtyMain {

	/**
	 * Null until set, so check it before reading img_url or button_url.
	 */
	private ActivityInfoBean activity_info;

	public ActivityInfoBean getActivity_info() {
		return activity_info;
	}

	public void setActivity_info(ActivityInfoBean activity_info) {
		this.activity_info = activity_info;
	}

	public static class ActivityInfoBean {
		private String img_url;
		private String button_url;

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getButton_url() {
			return button_url;
		}

		public void setButton_url(String button_url) {
			this.button_url = button_url;
		}
	}
}
