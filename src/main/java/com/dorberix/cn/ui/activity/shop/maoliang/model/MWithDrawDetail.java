/*
 * Holder for a title, an explain URL, several count strings and four separate lists of DetailBean:
 * detail, my_detail, group_detail and batch_detail. Every accessor stores or returns its field
 * unchanged, except getTop_img on DetailBean, which maps null to an empty string. Lists are never
 * created here, so any of them reads as null until set.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.model;

import java.util.List;

public class MWithDrawDetail {


    /**
     * Counts are kept as text and returned exactly as set; null until a setter runs.
     */
    private String my_count;
    private String group_count;
    private String title;

    public String getBatch_month_count() {
        return batch_month_count;
    }

    public void setBatch_month_count(String batch_month_count) {
        this.batch_month_count = batch_month_count;
    }

    /**
     * batch_month_count and batch_detail sit beside the other counts and lists; nothing in this
     * class derives one field from another.
     */
    private String batch_month_count;

    public List<DetailBean> getBatch_detail() {
        return batch_detail;
    }

    public void setBatch_detail(List<DetailBean> batch_detail) {
        this.batch_detail = batch_detail;
    }

    /**
     * Like detail, my_detail and group_detail, this list starts null; callers must null-check
     * before iterating.
     */
    private List<DetailBean> batch_detail;

    public String getExplain_url() {
        return explain_url;
    }

    public void setExplain_url(String explain_url) {
        this.explain_url = explain_url;
    }

    private String explain_url;

    /**
     * all_count, the three month counts and the two non-month counts are independent strings, so
     * no total is checked against its parts.
     */
    private String all_count;

    private String my_month_count;
    private String group_month_count;
    private String month_count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMy_count() {
        return my_count;
    }

    public void setMy_count(String my_count) {
        this.my_count = my_count;
    }

    public String getGroup_count() {
        return group_count;
    }

    public void setGroup_count(String group_count) {
        this.group_count = group_count;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * Three of the four item lists; all share DetailBean as the item type.
     */
    private List<DetailBean> detail;
    private List<DetailBean> my_detail;
    private List<DetailBean> group_detail;

    public String getAll_count() {
        return all_count;
    }

    public void setAll_count(String all_count) {
        this.all_count = all_count;
    }

    public String getMy_month_count() {
        return my_month_count;
    }

    public void setMy_month_count(String my_month_count) {
        this.my_month_count = my_month_count;
    }

    public String getGroup_month_count() {
        return group_month_count;
    }

    public void setGroup_month_count(String group_month_count) {
        this.group_month_count = group_month_count;
    }

    public String getMonth_count() {
        return month_count;
    }

    public void setMonth_count(String month_count) {
        this.month_count = month_count;
    }


    public List<DetailBean> getMy_detail() {
        return my_detail;
    }

    public void setMy_detail(List<DetailBean> my_detail) {
        this.my_detail = my_detail;
    }

    public List<DetailBean> getGroup_detail() {
        return group_detail;
    }

    public void setGroup_detail(List<DetailBean> group_detail) {
        this.group_detail = group_detail;
    }

    /**
     * One entry in any of the four lists. Strings default to null, the int fields to 0, and
     * isshowtitle to false.
     */
    public static class DetailBean {

        private String name;
        private String act_type;
        private String order_sn;
        private String order_id;
        private String show_time;
        private String show_time_str;
        private String amount;

        /**
         * Stored as given, null included; only the getter substitutes a value.
         */
        private String top_img;

        public String getReal_time() {
            return real_time;
        }

        public void setReal_time(String real_time) {
            this.real_time = real_time;
        }

        private String real_time;

        public String getShow_month() {
            return show_month;
        }

        public void setShow_month(String show_month) {
            this.show_month = show_month;
        }

        private String show_month;

        /**
         * Entries carry both a user id and name and a recommend id and name, each stored and
         * returned independently.
         */
        private String this_user_name;
        /**
         * Returns the boxed value. It starts as false, but setIsshowtitle(null) stores null, and
         * unboxing that in a condition throws NullPointerException.
         */
        public Boolean getIsshowtitle() {
            return isshowtitle;
        }

        public void setIsshowtitle(Boolean isshowtitle) {
            this.isshowtitle = isshowtitle;
        }

        /**
         * Initialised to false, so an entry that no caller marks reads false rather than null.
         */
        private Boolean isshowtitle=false;
        private String this_user_id;
        /**
         * is_order, is_out and source are plain ints with no checked range; unset they read 0.
         */
        private int is_order;
        private int is_out;
        private String recommend_user_id;
        private String recommend_name;
        private int source;

        public String getWithdraw_id() {
            return withdraw_id;
        }

        public void setWithdraw_id(String withdraw_id) {
            this.withdraw_id = withdraw_id;
        }

        private String withdraw_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAct_type() {
            return act_type;
        }

        public void setAct_type(String act_type) {
            this.act_type = act_type;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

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

        /**
         * An entry whose image was never set returns "" instead of null, so a caller can call
         * isEmpty() on the result without a null check first.
         */
        public String getTop_img() {
            return top_img==null?"":top_img;
        }

        public void setTop_img(String top_img) {
            this.top_img = top_img;
        }

        public String getThis_user_name() {
            return this_user_name;
        }

        public void setThis_user_name(String this_user_name) {
            this.this_user_name = this_user_name;
        }

        public String getThis_user_id() {
            return this_user_id;
        }

        public void setThis_user_id(String this_user_id) {
            this.this_user_id = this_user_id;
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

        public String getRecommend_user_id() {
            return recommend_user_id;
        }

        public void setRecommend_user_id(String recommend_user_id) {
            this.recommend_user_id = recommend_user_id;
        }

        public String getRecommend_name() {
            return recommend_name;
        }

        public void setRecommend_name(String recommend_name) {
            this.recommend_name = recommend_name;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }


}
