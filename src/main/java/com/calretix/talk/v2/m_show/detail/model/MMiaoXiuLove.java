/*
 * One page of likes on a show: paging counters plus the users who liked it on that page. Only page
 * and the per-user ids and names have setters, so callers can renumber the page or edit those
 * values.
 */
package com.calretix.talk.v2.m_show.detail.model;

import java.util.List;

/**
 * 妙秀点赞列表: data of the material like-list calls.
 */
public class MMiaoXiuLove {

    /**
     * Unset int fields stay 0.
     */
    private int page;
    private int page_count;
    private int count;
    /**
     * The list stays null unless something fills it, so callers must check it before iterating.
     */
    private List<LikeListBean> like_list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getCount() {
        return count;
    }

    public List<LikeListBean> getLike_list() {
        return like_list;
    }

    /**
     * One liking user. user_can_click is exposed as the raw int, with no boolean conversion.
     */
    public static class LikeListBean {

        private String user_id;
        private String name;
        private String user_pic;
        private String time_str;
        private String operate_id;
        private int user_can_click;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public String getTime_str() {
            return time_str;
        }

        public String getOperate_id() {
            return operate_id;
        }

        public void setOperate_id(String operate_id) {
            this.operate_id = operate_id;
        }

        public int getUser_can_click() {
            return user_can_click;
        }
    }
}
