package com.dorberix.cn.shangcheng.model;

/**
 * Number of goods in the shopping cart.
 */
public class MCartNum {

	private String cart_num;

	public String getCart_num() {
		return cart_num;
	}

	public void setCart_num(String cart_num) {
		this.cart_num = cart_num;
	}
}
