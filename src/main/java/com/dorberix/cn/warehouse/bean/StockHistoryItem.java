/*
 * Element type for the log_info array in WareHouseDataParseUtil.parseStockHistoryData; Gson sets
 * its three string fields by matching their names to JSON keys, so renaming a field breaks that
 * mapping.
 */
package com.dorberix.cn.warehouse.bean;

public class StockHistoryItem {
    private String goods_number;
    private String show_time;
    private String memo;

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
