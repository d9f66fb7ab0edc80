package com.dorberix.cn.groupbuy;

/**
 * One picture link of the group-buy home: image, target page and title.
 */
public class PicInfoItem {

	private String img_url;
	private String href_url;
	private String title;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
