package com.dorberix.cn.xiaomaoupdate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of goods/upgrade-data (the upgrade confirm page): the chosen gift package and its goods,
 * the other packages to choose from, the prices and the delivery address. Gson fills it, so the
 * fields are named as the JSON keys; package_exist 1 means a package can be ordered.
 */
public class Mupgrade {

	private String libao_key;
	private int package_exist;
	private String total_money;
	private String shipping_fee;
	private String no_package_text;
	private List<GoodsInfoBean> goods_info;
	private ArrayList<PackageGoodsBean> package_goods;
	private AddressInfoBean address_info;

	public String getLibao_key() {
		return libao_key;
	}

	public int getPackage_exist() {
		return package_exist;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getNo_package_text() {
		return no_package_text;
	}

	public List<GoodsInfoBean> getGoods_info() {
		return goods_info;
	}

	public ArrayList<PackageGoodsBean> getPackage_goods() {
		return package_goods;
	}

	public AddressInfoBean getAddress_info() {
		return address_info;
	}

	/**
	 * 收货地址
	 */
	public static class AddressInfoBean {
		private String address_id;
		private String consignee;
		private String mobile;
		private String province_name;
		private String city_name;
		private String district_name;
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

		public String getProvince_name() {
			return province_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public String getAddress() {
			return address;
		}
	}
}
