/*
 * Mutable holder for a pickup-order summary that
 * WareHouseDataParseUtil.parseCrmCommitOrderDetailData fills field by field from the response
 * payload; flags, counts and fees stay as the strings read from JSON.
 */
package com.dorberix.cn.warehouse.bean;

import com.dorberix.cn.groupbuy.temporder.GroupBuyNoShippingData;

import java.util.ArrayList;

public class PickoutOrder {

    /**
     * Kept as the raw string value; nothing here converts it to a boolean.
     */
    private String have_address;
    private String remind_text;
    private String total_num;
    /**
     * Items that Gson builds from goods_info; left null when Gson yields null.
     */
    private ArrayList<WareHouseItem> goods_info;
    /**
     * Null when the payload gives the address as an empty array or the address fails to parse.
     */
    private PickoutAddressInfo address_info;

    private String shipping_fee;
    
    /**
     * Set only when the payload has a no_shipping_point key; otherwise it stays null.
     */
    private GroupBuyNoShippingData no_shipping_point;

    public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getHave_address() {
        return have_address;
    }

    public void setHave_address(String have_address) {
        this.have_address = have_address;
    }

    public String getRemind_text() {
        return remind_text;
    }

    public void setRemind_text(String remind_text) {
        this.remind_text = remind_text;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public ArrayList<WareHouseItem> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(ArrayList<WareHouseItem> goods_info) {
        this.goods_info = goods_info;
    }

    public PickoutAddressInfo getAddress_info() {
        return address_info;
    }

    public void setAddress_info(PickoutAddressInfo address_info) {
        this.address_info = address_info;
    }

	public GroupBuyNoShippingData getNo_shipping_point() {
		return no_shipping_point;
	}

	public void setNo_shipping_point(GroupBuyNoShippingData no_shipping_point) {
		this.no_shipping_point = no_shipping_point;
	}
}
