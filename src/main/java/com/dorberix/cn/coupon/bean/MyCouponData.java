package com.dorberix.cn.coupon.bean;

import java.util.ArrayList;

/**
 * One page of the user's coupons (coupons/my-coupons): coupon_num is the total count, as text.
 */
public class MyCouponData {

	private String coupon_num;
	private ArrayList<CouponListBean> coupon_list;

	public String getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}

	public ArrayList<CouponListBean> getCoupon_list() {
		return coupon_list;
	}

	public void setCoupon_list(ArrayList<CouponListBean> coupon_list) {
		this.coupon_list = coupon_list;
	}

	/**
	 * One coupon. link_type 1 opens link as a web page, 2 lists the goods the coupon covers; selected is 1 when picked. canSelected is set on the phone only.
	 */
	public static class CouponListBean {

		private String id;
		private String name;
		private String link;
		private String group_name;
		private int link_type;
		private int type;
		private int selected;
		private boolean canSelected;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getGroup_name() {
			return group_name;
		}

		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}

		public int getLink_type() {
			return link_type;
		}

		public void setLink_type(int link_type) {
			this.link_type = link_type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		public boolean isCanSelected() {
			return canSelected;
		}

		public void setCanSelected(boolean canSelected) {
			this.canSelected = canSelected;
		}
	}
}
