/*
 * Holds one image of a material entry, as a full-image link and a thumbnail link, each with a
 * getter and setter.
 */
package com.dorberix.cn.materialcenter;

/**
 * 二级素材列表图片
 */
public class MaterialSort2ImgItem {

	private String link_url;// 二级图片 路径

	private String thumb_url;// 缩略图 路径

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
