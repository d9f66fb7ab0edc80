/*
 * Plain getter/setter holder that pairs an integer item_num with a string virtual_store_id;
 * item_num is a primitive int, so an unset count reads as 0.
 */
package com.dorberix.cn.warehouse.bean;

public class CMShareGoodsItem {

    private int item_num;
    private String virtual_store_id;

    public int getItem_num() {
        return item_num;
    }

    public void setItem_num(int item_num) {
        this.item_num = item_num;
    }

    public String getVirtual_store_id() {
        return virtual_store_id;
    }

    public void setVirtual_store_id(String virtual_store_id) {
        this.virtual_store_id = virtual_store_id;
    }
	
}
