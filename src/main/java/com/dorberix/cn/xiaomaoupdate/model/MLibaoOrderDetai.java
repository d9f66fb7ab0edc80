/*
 * Holds the upgrade order detail reply as fields that Gson fills by matching the JSON keys, with
 * read-only getters and no logic. Every scalar, including amounts, times and status codes, is kept
 * as a String. Callers must therefore parse numbers themselves and handle null for any key missing
 * from the reply. The address and the goods list are nested static classes, so they map onto the
 * address_info object and the goods_list array.
 */
package com.dorberix.cn.xiaomaoupdate.model;

import java.util.List;

/**
 * Data of order/libao-order-detail (upgrade order detail). Gson fills it, so the fields are named
 * as the JSON keys. Times are epoch seconds as strings; diff_time is the seconds left to pay
 * (negative once expired); pay_status "0" unpaid, "1" paid.
 */
public class MLibaoOrderDetai {

	private String order_id;
	private String order_sn;
	private String add_time;
	private String pay_time;
	/**
	 * A String like the other numeric fields, so it must be parsed before it is compared with
	 * zero, and null or empty handled first.
	 */
	private String diff_time;
	private String final_status;
	private String final_status_text;
	private String pay_status;
	private String order_amount;
	private String real_pay;
	private String shipping_fee;
	private String vquan_pay;
	private String vquan_paid;
	private AddressInfoBean address_info;
	/**
	 * Null when the reply has no goods_list key, because Gson does not put an empty list in its
	 * place.
	 */
	private List<GoodsListBean> goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public String getDiff_time() {
		return diff_time;
	}

	public String getFinal_status() {
		return final_status;
	}

	public String getFinal_status_text() {
		return final_status_text;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getReal_pay() {
		return real_pay;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getVquan_pay() {
		return vquan_pay;
	}

	public String getVquan_paid() {
		return vquan_paid;
	}

	public AddressInfoBean getAddress_info() {
		return address_info;
	}

	public List<GoodsListBean> getGoods_list() {
		return goods_list;
	}

	/**
	 * 收货地址
	 */
	public static class AddressInfoBean {
		/**
		 * Unlike the confirm page's address type, this one has no province, city or district
		 * fields, so only these four keys are read.
		 */
		private String address_id;
		private String consignee;
		private String mobile;
		private String address;

		public String getAddress_id() {
			return address_id;
		}

		public String getConsignee() {
			return consignee;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAddress() {
			return address;
		}
	}

	/**
	 * 订单中的一件商品
	 */
	public static class GoodsListBean {
		/**
		 * Has the same three fields as GoodsInfoBean but is a separate type that is not
		 * Serializable, so the two cannot be used interchangeably.
		 */
		private String goods_name;
		private String goods_number;
		private String pic;

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_number() {
			return goods_number;
		}

		public String getPic() {
			return pic;
		}
	}
}
