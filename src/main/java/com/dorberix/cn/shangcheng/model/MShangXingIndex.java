/*
 * Holds the home index data: banner pictures, the list of wholesale parks, the server time and the
 * largest park id, all plain fields returned as set. Two nested holders describe a banner picture
 * (image, link, name) and a wholesale park (id, name, shown date, state, status code, start and
 * end times). Times and ids arrive as strings, so they must be parsed before any comparison or
 * arithmetic.
 */
package com.dorberix.cn.shangcheng.model;

import java.util.List;

/**
 * Mall home index (homepage/index): banner pictures, wholesale parks and the server time.
 */
public class MShangXingIndex {

	private List<PicsBean> pics;
	private List<WholesaleListBean> wholesale_list;
	/**
	 * Server time kept as text; parse it before comparing it with a park's start_time or end_time.
	 */
	private String system_time;
	/**
	 * Compare numerically after parsing: as strings, "10" sorts before "9".
	 */
	private String max_park_id;

	public List<PicsBean> getPics() {
		return pics;
	}

	public void setPics(List<PicsBean> pics) {
		this.pics = pics;
	}

	public List<WholesaleListBean> getWholesale_list() {
		return wholesale_list;
	}

	public void setWholesale_list(List<WholesaleListBean> wholesale_list) {
		this.wholesale_list = wholesale_list;
	}

	public String getSystem_time() {
		return system_time;
	}

	public void setSystem_time(String system_time) {
		this.system_time = system_time;
	}

	public String getMax_park_id() {
		return max_park_id;
	}

	public void setMax_park_id(String max_park_id) {
		this.max_park_id = max_park_id;
	}

	/**
	 * One banner picture with its link.
	 */
	public static class PicsBean {

		private String img_url;
		private String act_url;
		private String name;

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getAct_url() {
			return act_url;
		}

		public void setAct_url(String act_url) {
			this.act_url = act_url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * One wholesale park; park_status 0 = not started, start_time/end_time in epoch seconds.
	 */
	public static class WholesaleListBean {

		private String id;
		private String name;
		private String show_date;
		private String state;
		private int park_status;
		/**
		 * Epoch seconds as a string; after parsing, multiply by 1000 before passing it to
		 * java.util.Date or Calendar, which count milliseconds, so 1000 seconds becomes 1000000
		 * ms.
		 */
		private String start_time;
		private String end_time;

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

		public String getShow_date() {
			return show_date;
		}

		public void setShow_date(String show_date) {
			this.show_date = show_date;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public int getPark_status() {
			return park_status;
		}

		public void setPark_status(int park_status) {
			this.park_status = park_status;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

	}

}
