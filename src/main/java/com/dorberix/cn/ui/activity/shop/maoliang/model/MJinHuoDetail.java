/*
 * Data holder for a titled list of reward entries. The outer object keeps a title and a list of
 * nested entry objects. Each entry keeps the user it concerns, a display time, an amount as text,
 * two int flags and two order references. Getters and setters only store and return values, so an
 * unset list reads as null and callers must check it before iterating.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.model;

import java.util.List;

/**
 * Group purchase rewards (withdraw/group-reward-detail): title and entries.
 */
public class MJinHuoDetail {

	private String title;
	/**
	 * Null until setDetail is called; the list passed in is kept by reference, so later changes to
	 * it show here.
	 */
	private List<DetailBean> detail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<DetailBean> getDetail() {
		return detail;
	}

	public void setDetail(List<DetailBean> detail) {
		this.detail = detail;
	}

	/**
	 * One reward entry; is_out 1 = income; is_order 1 = the entry opens an order.
	 */
	public static class DetailBean {

		private String this_user_name;
		private String this_user_id;
		private String show_time_str;
		/**
		 * This field and is_order are plain ints, so a flag that was never set reads as 0, which
		 * is neither of the 1 values named above.
		 */
		private int is_out;
		private String amount;
		private String order_id;
		private String order_sn;
		private int is_order;

		public String getThis_user_name() {
			return this_user_name;
		}

		public void setThis_user_name(String this_user_name) {
			this.this_user_name = this_user_name;
		}

		public String getThis_user_id() {
			return this_user_id;
		}

		public void setThis_user_id(String this_user_id) {
			this.this_user_id = this_user_id;
		}

		public String getShow_time_str() {
			return show_time_str;
		}

		public void setShow_time_str(String show_time_str) {
			this.show_time_str = show_time_str;
		}

		public int getIs_out() {
			return is_out;
		}

		public void setIs_out(int is_out) {
			this.is_out = is_out;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}

		public int getIs_order() {
			return is_order;
		}

		public void setIs_order(int is_order) {
			this.is_order = is_order;
		}

	}

}
