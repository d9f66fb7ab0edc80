/*
 * Holds the parsed ad data: is_show and show_time as ints, plus a list of PicInfoBean entries that
 * each hold a picture address and a link address.
 */
package com.dorberix.cn.login.bean;

import java.util.List;

/**
 * The data of user/ad: {is_show, show_time, pic_info:[{pic, href_url}]}.
 */
public class MAdvertItem {

	/**
	 * Both ints default to 0 until set, so an unset is_show reads as 0.
	 */
	private int is_show;
	private int show_time;
	/**
	 * Null until set, so check it before looping over the pictures.
	 */
	private List<PicInfoBean> pic_info;

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public int getShow_time() {
		return show_time;
	}

	public void setShow_time(int show_time) {
		this.show_time = show_time;
	}

	public List<PicInfoBean> getPic_info() {
		return pic_info;
	}

	public void setPic_info(List<PicInfoBean> pic_info) {
		this.pic_info = pic_info;
	}

	public static class PicInfoBean {
		private String pic;
		private String href_url;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getHref_url() {
			return href_url;
		}

		public void setHref_url(String href_url) {
			this.href_url = href_url;
		}
	}
}
