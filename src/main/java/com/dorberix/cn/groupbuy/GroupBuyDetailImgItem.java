package com.dorberix.cn.groupbuy;

/**
 * One picture of a goods' old detail page.
 */
public class GroupBuyDetailImgItem {

	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
