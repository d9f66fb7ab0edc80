package com.dorberix.cn.talk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Name and avatars of a chat group, sent as the JSON of a notify message.
 */
public class InfoNotifyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<String> avatar_urls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getAvatar_urls() {
		return avatar_urls;
	}

	public void setAvatar_urls(List<String> avatar_urls) {
		this.avatar_urls = avatar_urls;
	}
}
