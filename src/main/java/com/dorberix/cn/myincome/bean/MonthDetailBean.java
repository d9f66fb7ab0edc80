/*
 * Describes one entry of a month's detail list: display time text, amount, logo, name and order
 * number as Strings, plus two int markers. Accessors store and return values with no checks. Both
 * MMonthReport and MMyMaoLiang hold lists of this type.
 */
package com.dorberix.cn.myincome.bean;

public class MonthDetailBean {
    private String show_time;
    /**
     * show_time and show_time_str are independent Strings, and nothing here derives one from the
     * other.
     */
    private String show_time_str;
    private String amount;
    private String logo_pic;
    private String name;
    private String order_sn;

    /**
     * is_order and is_out are plain ints with no range enforced. When a mapper leaves them unset
     * they read 0.
     */
    private int is_order;
    private int is_out;

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getShow_time_str() {
        return show_time_str;
    }

    public void setShow_time_str(String show_time_str) {
        this.show_time_str = show_time_str;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLogo_pic() {
        return logo_pic;
    }

    public void setLogo_pic(String logo_pic) {
        this.logo_pic = logo_pic;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_order() {
        return is_order;
    }

    public void setIs_order(int is_order) {
        this.is_order = is_order;
    }

    public int getIs_out() {
        return is_out;
    }

    public void setIs_out(int is_out) {
        this.is_out = is_out;
    }
}
