package com.dorberix.cn.xiaomaoupdate.model;

import java.io.Serializable;

/**
 * One goods of an upgrade gift package (goods_info / gift_list): name, count and picture. Gson fills it.
 */
public class GoodsInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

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
