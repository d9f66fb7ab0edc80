/*
 * Holds one key/value text pair for an after-sale description; AftersaleProgressDataItem keeps a
 * list of these in des_items. Both fields start null.
 */
package com.dorberix.cn.aftersale.bean;

public class AfterSaleDesItem {
    private String des_key;//描述符
    private String des_value;//描述值

    public String getDes_key() {
        return des_key;
    }

    public void setDes_key(String des_key) {
        this.des_key = des_key;
    }

    public String getDes_value() {
        return des_value;
    }

    public void setDes_value(String des_value) {
        this.des_value = des_value;
    }
}
