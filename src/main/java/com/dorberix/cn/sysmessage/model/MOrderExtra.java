/*
 * Serializable holder of string fields describing an order message, with one getter and setter
 * pair per field and no other behaviour. Fields stay null until set, and accessors pass values
 * through unchanged, null included. Accessor names keep the field underscores, so derived property
 * names match the fields.
 */
package com.dorberix.cn.sysmessage.model;

import java.io.Serializable;

public class MOrderExtra implements Serializable {
	
	private String order_sn;
	private String order_num;
	private String order_id;
	private String server_time;
	private String order_num_desc;
	/**
	 * The three numbered total fields are separate strings. No method sums, parses or compares
	 * them, so their contents and their consistency are entirely up to the caller.
	 */
	private String total_acount_1;
	private String total_acount_2;
	private String total_acount_3;
	private String goods_name;


	
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	

	public String getOrder_num_desc() {
		return order_num_desc;
	}

	public void setOrder_num_desc(String order_num_desc) {
		this.order_num_desc = order_num_desc;
	}

	public String getTotal_acount_1() {
		return total_acount_1;
	}

	public void setTotal_acount_1(String total_acount_1) {
		this.total_acount_1 = total_acount_1;
	}

	public String getTotal_acount_2() {
		return total_acount_2;
	}

	public void setTotal_acount_2(String total_acount_2) {
		this.total_acount_2 = total_acount_2;
	}

	public String getTotal_acount_3() {
		return total_acount_3;
	}

	public void setTotal_acount_3(String total_acount_3) {
		this.total_acount_3 = total_acount_3;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
}
