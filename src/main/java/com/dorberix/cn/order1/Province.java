/*
 * Model for one province in the address picker, holding its region id, name, sort key, parent and
 * its list of cities. toString gives the short label used for display.
 */
package com.dorberix.cn.order1;

import com.dorberix.cn.util.StringUtils;

import java.util.ArrayList;

public class Province {
    private String reg_id;
    private String reg_name;
    private String order_by;
    private String parent;
    private OrderAddrMsg order_info;
    private ArrayList<City> city_lists;
    private String showName;
    public String getReg_id() {
        return reg_id;
    }
    public void setReg_id(String reg_id) {
        this.reg_id = reg_id;
    }
    public String getReg_name() {
        return reg_name;
    }
    public void setReg_name(String reg_name) {
        this.reg_name = reg_name;
    }
    public String getOrder_by() {
        return order_by;
    }
    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }
    public String getParent() {
        return parent;
    }
    public void setParent(String parent) {
        this.parent = parent;
    }
    public OrderAddrMsg getOrder_info() {
        return order_info;
    }
    public void setOrder_info(OrderAddrMsg order_info) {
        this.order_info = order_info;
    }
    public ArrayList<City> getCity_lists() {
        return city_lists;
    }
    public void setCity_lists(ArrayList<City> city_lists) {
        this.city_lists = city_lists;
    }
    @Override
    public String toString() {
        // Writes into the field as a side effect. An empty name gives four spaces. A name longer
        // than 5 characters, such as "ABCDEFG", becomes "ABCDE...".
        showName = reg_name;
        String s;
        if (StringUtils.isEmpty(showName)) {
            s = "    ";
        } else {
            if (showName.length() > 5) {
                showName = showName.substring(0, 5) + "...";
            }
            s = showName;
        }

        return s;
    }
}
