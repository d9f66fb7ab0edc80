package com.dorberix.cn.groupbuy;

/**
 * One menu tile of the group-buy home (menu_list): name, key, icon and an optional badge count.
 */
public class MenuItem {

	private String menu_name;
	private String menu_key;
	private String menu_img;
	private String count;

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public String getMenu_key() {
		return menu_key;
	}

	public void setMenu_key(String menu_key) {
		this.menu_key = menu_key;
	}

	public String getMenu_img() {
		return menu_img;
	}

	public void setMenu_img(String menu_img) {
		this.menu_img = menu_img;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
