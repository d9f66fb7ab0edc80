package com.dorberix.cn.xiaomaoupdate.model;

import java.io.Serializable;
import java.util.List;

/**
 * One gift package that can be chosen for the upgrade (package_goods): its key, name and goods. Gson fills it.
 */
public class PackageGoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String libao_key;
	private String gift_name;
	private List<GoodsInfoBean> gift_list;

	public String getLibao_key() {
		return libao_key;
	}

	public String getGift_name() {
		return gift_name;
	}

	public List<GoodsInfoBean> getGift_list() {
		return gift_list;
	}

}
