/*
 * Models the server's team-summary payload, which TeamList fills by parsing JSON with
 * JsonFuncMgr.fromJsonDate. It holds three headline totals and one page of member rows. Every
 * value is kept as a String, so numbers are shown exactly as the server sent them. The only getter
 * with logic is getBingled_time, which formats the time for display.
 */
package com.dorberix.cn.myshop.model;

import com.calretix.talk.utils.BaseComFunc;

import java.util.List;

public class MTeamList {
    /**
     * Shown by TeamList with "人" appended; the value is not parsed, so a non-numeric string is
     * displayed unchanged.
     */
    private String total_maoke;
    private String total_one_star;
    private String total_two_star;
    /**
     * One page of members; TeamList compares its size with the page size to decide whether another
     * page may exist.
     */
    private List<MaokeInfoBean> maoke_info;

    public String getTotal_maoke() {
        return total_maoke;
    }

    public void setTotal_maoke(String total_maoke) {
        this.total_maoke = total_maoke;
    }

    public String getTotal_one_star() {
        return total_one_star;
    }

    public void setTotal_one_star(String total_one_star) {
        this.total_one_star = total_one_star;
    }

    public String getTotal_two_star() {
        return total_two_star;
    }

    public void setTotal_two_star(String total_two_star) {
        this.total_two_star = total_two_star;
    }

    public List<MaokeInfoBean> getMaoke_info() {
        return maoke_info;
    }

    public void setMaoke_info(List<MaokeInfoBean> maoke_info) {
        this.maoke_info = maoke_info;
    }

    /**
     * One member row of the team list; TeamList shows either consume_count or the three business,
     * retail and group counts, depending on the active tab.
     */
    public static class MaokeInfoBean {
        private String id;
        private String user_id;
        private String top_img;
        private String business_count;
        private String group_count;
        private String retail_count;
        /**
         * Read only for the tab whose weidian_type is "0"; the other tabs show the three counts
         * above.
         */
        private String consume_count;
        private String bingled_time;
        private String show_name;

        public String getConsume_count() {
            return consume_count;
        }

        public void setConsume_count(String consume_count) {
            this.consume_count = consume_count;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTop_img() {
            return top_img;
        }

        public void setTop_img(String top_img) {
            this.top_img = top_img;
        }

        public String getBusiness_count() {
            return business_count;
        }

        public void setBusiness_count(String business_count) {
            this.business_count = business_count;
        }

        public String getGroup_count() {
            return group_count;
        }

        public void setGroup_count(String group_count) {
            this.group_count = group_count;
        }

        public String getRetail_count() {
            return retail_count;
        }

        public void setRetail_count(String retail_count) {
            this.retail_count = retail_count;
        }

        public String getBingled_time() {
            // Returns the stored time wrapped in parentheses, so "x" becomes "(x)". When
            // BaseComFunc.isNull reports the value as empty, it returns "" so the row shows no
            // bare "()".
            return (BaseComFunc.isNull(bingled_time)) ? "" : "(" + bingled_time + ")";
        }

        public void setBingled_time(String bingled_time) {
            this.bingled_time = bingled_time;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }
    }
}
