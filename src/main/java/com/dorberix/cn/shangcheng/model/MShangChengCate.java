/*
 * Holds one page of goods results: the total count as text, the goods list and the banner
 * pictures, with a nested holder for each banner's picture, link and title. Getters hand back the
 * field itself, so a list never set stays null rather than empty.
 */
package com.dorberix.cn.shangcheng.model;

import java.util.List;

/**
 * One page of mall goods (goods/group-goods-second): total count, goods and the top banner.
 */
public class MShangChengCate {

	/**
	 * Kept as a string; turn it into a number before comparing it with the size of spu_list.
	 */
	private String total_num;
	private List<SpuListBean> spu_list;
	private List<BannerBean> banner;

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public List<SpuListBean> getSpu_list() {
		return spu_list;
	}

	public void setSpu_list(List<SpuListBean> spu_list) {
		this.spu_list = spu_list;
	}

	public List<BannerBean> getBanner() {
		return banner;
	}

	public void setBanner(List<BannerBean> banner) {
		this.banner = banner;
	}

	/**
	 * Top banner picture of the goods list.
	 */
	public static class BannerBean {

		private String pic_url;
		private String act_url;
		private String title;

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

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
