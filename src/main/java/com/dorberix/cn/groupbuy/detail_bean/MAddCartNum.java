package com.dorberix.cn.groupbuy.detail_bean;

/**
 * The answer to adding to the cart: the number of goods now in the cart.
 */
public class MAddCartNum {

	private String cart_num;

	public String getCart_num() {
		return cart_num;
	}

	public void setCart_num(String cart_num) {
		this.cart_num = cart_num;
	}
}
