/*
 * Key strings for the after-sale id and the exchange id, shared as constants.
 */
package com.dorberix.cn.aftersale.bean;

public class AfterSaleConstants {
    public final static String KEY_AFTER_SALE_ID = "after_sale_id";
    public final static String KEY_EXCHANGE_ID ="exchange_id";
}
