package com.dorberix.cn.homepage;

/**
 * One tile of the work platform grid: id, name and icon.
 */
public class HomePageItem {

	private String id;
	private String name;
	private int res;

	public HomePageItem(String id, String name, int res) {
		this.id = id;
		this.name = name;
		this.res = res;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRes() {
		return res;
	}
}
