/*
 * Plain Serializable holder of a notice's flag, title, body and button text.
 */
package com.dorberix.cn.groupbuy.temporder;

import java.io.Serializable;

/**
 * Notice about goods that are not shipped free (no_shipping_point).
 */
public class GroupBuyNoShippingData implements Serializable {

	/**
	 * Fixed so serialized copies still read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Whether to show the notice, as text; callers compare the string, and it is null when absent.
	 */
	private String is_show;
	private String title;
	private String content;
	private String button;

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}
}
