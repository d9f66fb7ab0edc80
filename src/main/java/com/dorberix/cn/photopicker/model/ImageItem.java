package com.dorberix.cn.photopicker.model;

import java.io.Serializable;

/**
 * One picked image: sourcePath is the local file; url and name are set once it is uploaded.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sourcePath;

	private String url;
	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
