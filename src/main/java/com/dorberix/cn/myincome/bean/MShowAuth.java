package com.dorberix.cn.myincome.bean;

/**
 * Answer of the picture captcha check: key and picture (base64 or URL).
 */
public class MShowAuth {

	private String key;
	private String image_url;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

}
