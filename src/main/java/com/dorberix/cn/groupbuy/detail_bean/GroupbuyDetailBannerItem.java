package com.dorberix.cn.groupbuy.detail_bean;

/**
 * One banner picture of the goods detail page.
 */
public class GroupbuyDetailBannerItem {

	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
