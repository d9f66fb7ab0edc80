package com.dorberix.cn.shangcheng.model;

/**
 * One campaign picture of the mall selection (goods/mall-page campaign[]).
 */
public class CampaignBean {

	private String img_url;
	private String href_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getHref_url() {
		return href_url;
	}

	public void setHref_url(String href_url) {
		this.href_url = href_url;
	}

}
