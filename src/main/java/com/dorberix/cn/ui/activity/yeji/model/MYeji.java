/*
 * Holds six amount strings for the YeJi screen: one personal and one group figure for each of
 * three kinds (total, monthly and fjq monthly). YeJiActivity.setData reads each getter once and
 * shows the value after a "¥".
 */
package com.dorberix.cn.ui.activity.yeji.model;

public class MYeji {
    /**
     * Amounts are kept as strings and displayed unchanged; nothing here parses or checks them.
     */
    private String my_count;
    private String my_month_count;
    private String group_count;
    private String group_month_count;
    private String my_fjq_month_count;
    private String group_fjq_month_count;

    public String getMy_count() {
        return my_count;
    }

    public void setMy_count(String my_count) {
        this.my_count = my_count;
    }

    public String getMy_month_count() {
        return my_month_count;
    }

    public void setMy_month_count(String my_month_count) {
        this.my_month_count = my_month_count;
    }

    public String getGroup_count() {
        return group_count;
    }

    public void setGroup_count(String group_count) {
        this.group_count = group_count;
    }

    public String getGroup_month_count() {
        return group_month_count;
    }

    public void setGroup_month_count(String group_month_count) {
        this.group_month_count = group_month_count;
    }

    public String getMy_fjq_month_count() {
        return my_fjq_month_count;
    }

    public void setMy_fjq_month_count(String my_fjq_month_count) {
        this.my_fjq_month_count = my_fjq_month_count;
    }

    public String getGroup_fjq_month_count() {
        return group_fjq_month_count;
    }

    public void setGroup_fjq_month_count(String group_fjq_month_count) {
        this.group_fjq_month_count = group_fjq_month_count;
    }

}
