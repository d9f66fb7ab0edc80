/*
 * Holds two address strings for one picture, link_url and thumb_url; both are null until set, and
 * the setters store values unchecked.
 */
package com.dorberix.cn.materialdetail;

/**
 * 素材的一张图片：原图地址 link_url 和缩略图地址 thumb_url（由 Gson 填充）。
 */
public class MaterialDetailGridViewItem {

	private String link_url;
	private String thumb_url;

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

}
