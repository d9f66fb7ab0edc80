/*
 * Plain holder for four strings and two lists of RetailDetailBean, read and written only through
 * getters and setters named after the fields. Nothing is checked or converted: counts stay text,
 * and fields that were never set stay null, or 0 for the int flags.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.model;

import java.util.List;

public class MDongJie {

    /**
     * The counts are strings, so callers must parse them before any arithmetic and deal with null
     * or non-numeric text themselves.
     */
    private String retail_count;
    private String group_count;
    private String all_count;
    private String no_receive_url;

    public String getRetail_count() {
        return retail_count;
    }

    public void setRetail_count(String retail_count) {
        this.retail_count = retail_count;
    }

    public String getGroup_count() {
        return group_count;
    }

    public void setGroup_count(String group_count) {
        this.group_count = group_count;
    }

    public String getAll_count() {
        return all_count;
    }

    public void setAll_count(String all_count) {
        this.all_count = all_count;
    }

    public String getNo_receive_url() {
        return no_receive_url;
    }

    public void setNo_receive_url(String no_receive_url) {
        this.no_receive_url = no_receive_url;
    }

    /**
     * Neither list is created here, so getRetail_detail and getGroup_detail return null until a
     * setter is called.
     */
    private List<RetailDetailBean> retail_detail;

    public List<RetailDetailBean> getRetail_detail() {
        return retail_detail;
    }

    public void setRetail_detail(List<RetailDetailBean> retail_detail) {
        this.retail_detail = retail_detail;
    }

    public List<RetailDetailBean> getGroup_detail() {
        return group_detail;
    }

    public void setGroup_detail(List<RetailDetailBean> group_detail) {
        this.group_detail = group_detail;
    }

    /**
     * Both lists hold the same item type, RetailDetailBean.
     */
    private List<RetailDetailBean> group_detail;

    /**
     * Item type for both lists; strings default to null and the three int fields to 0 when never
     * set.
     */
    public static class RetailDetailBean {

        private String amount;
        private String this_user_id;
        private String order_owner;

        public String getOrder_owner() {
            return order_owner;
        }

        public void setOrder_owner(String order_owner) {
            this.order_owner = order_owner;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        private String send_time;
        private String this_user_name;
        private String name;
        /**
         * can_see, is_order and is_out have no range check; whatever int is set is returned
         * unchanged.
         */
        private int can_see;
        private int is_order;
        private String order_id;
        private String order_sn;
        private int is_out;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getThis_user_id() {
            return this_user_id;
        }

        public void setThis_user_id(String this_user_id) {
            this.this_user_id = this_user_id;
        }

        public String getThis_user_name() {
            return this_user_name;
        }

        public void setThis_user_name(String this_user_name) {
            this.this_user_name = this_user_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCan_see() {
            return can_see;
        }

        public void setCan_see(int can_see) {
            this.can_see = can_see;
        }

        public int getIs_order() {
            return is_order;
        }

        public void setIs_order(int is_order) {
            this.is_order = is_order;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public int getIs_out() {
            return is_out;
        }

        public void setIs_out(int is_out) {
            this.is_out = is_out;
        }
    }
}
