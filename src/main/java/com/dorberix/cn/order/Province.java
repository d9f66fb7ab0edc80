/*
 * Holds one province node of the address tree built by parseAddressMsgData, with its cities below
 * it. toString gives a short display label derived from reg_name.
 */
package com.dorberix.cn.order;

import com.dorberix.cn.util.StringUtils;

import java.util.ArrayList;

public class Province {
    private String reg_id;
    private String reg_name;
    private String order_by;
    private String parent;
    private OrderAddrMsg order_info;//收货人信息
    /**
     * Stays null until set; parseAddressMsgData always sets it, possibly to an empty list.
     */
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
        // showName is recomputed on every call, so it always follows the current reg_name.
        showName = reg_name;
        if(StringUtils.isEmpty(showName)){
            // When StringUtils.isEmpty rejects the name, four spaces are returned so the label is
            // not blank.
            showName = "    ";
        }else{
            if(showName.length()>5){
                // Names longer than five characters are cut. For example, "ABCDEFG" becomes
                // "ABCDE..."; a name of exactly five characters is returned unchanged.
                showName =  showName.substring(0,5) + "...";
            }
        }
        return showName;
    }
}
