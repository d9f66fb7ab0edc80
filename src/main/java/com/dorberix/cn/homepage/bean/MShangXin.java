/*
 * Holds one wholesale park result: a list of GoodsListBean goods, one ParkInfoBean with the park's
 * status and tip, and max_park_id as text. The nested beans are static, so they are created
 * without an outer MShangXin instance. Every field is plain storage with no checks. All numbers
 * are kept as text except park_status.
 */
package com.dorberix.cn.homepage.bean;

import java.util.List;

/**
 * Goods of one wholesale park (homepage/wholesale).
 */
public class MShangXin {

	/**
	 * Null until set, so code looping over the goods needs both a null check and an empty check.
	 */
	private List<GoodsListBean> goods_list;
	private ParkInfoBean park_info;
	/**
	 * A text id; compare it as a number only after parsing, since "9" sorts after "10" as text.
	 */
	private String max_park_id;

	public List<GoodsListBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<GoodsListBean> goods_list) {
		this.goods_list = goods_list;
	}

	public ParkInfoBean getPark_info() {
		return park_info;
	}

	public void setPark_info(ParkInfoBean park_info) {
		this.park_info = park_info;
	}

	public String getMax_park_id() {
		return max_park_id;
	}

	public void setMax_park_id(String max_park_id) {
		this.max_park_id = max_park_id;
	}

	/**
	 * One park goods item; inventory and quota are numeric strings.
	 */
	public static class GoodsListBean {

		private String spu_id;
		private String name;
		private String pic;
		/**
		 * Both prices are text; parse them before computing a discount.
		 */
		private String min_price;
		private String original_price;
		/**
		 * inventory and quota are numeric strings; a limit check must parse both, for example "5"
		 * against "2".
		 */
		private String inventory;
		private String quota;

		public String getSpu_id() {
			return spu_id;
		}

		public void setSpu_id(String spu_id) {
			this.spu_id = spu_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getMin_price() {
			return min_price;
		}

		public void setMin_price(String min_price) {
			this.min_price = min_price;
		}

		public String getOriginal_price() {
			return original_price;
		}

		public void setOriginal_price(String original_price) {
			this.original_price = original_price;
		}

		public String getInventory() {
			return inventory;
		}

		public void setInventory(String inventory) {
			this.inventory = inventory;
		}

		public String getQuota() {
			return quota;
		}

		public void setQuota(String quota) {
			this.quota = quota;
		}

	}

	/**
	 * State of the park: park_status 0 = not started; tips = purchase-limit tip.
	 */
	public static class ParkInfoBean {

		/**
		 * An int that defaults to 0 until set. Since 0 means not started, an unset status reads as
		 * not started.
		 */
		private int park_status;
		private String tips;

		public int getPark_status() {
			return park_status;
		}

		public void setPark_status(int park_status) {
			this.park_status = park_status;
		}

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

	}

}
