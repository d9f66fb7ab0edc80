/*
 * One page of impressions other users gave the current user. Paging consists of page and
 * page_count, and each entry carries the evaluator's id, name, picture and time.
 */
package com.calretix.talk.v2.m_show.msg_second.model;

import java.util.List;

/**
 * 给我的印象: data of evaluate-to-me.
 */
public class MGiveMeYinXiang {

    /**
     * Unset counters stay 0. Only page can be changed.
     */
    private int page;
    private int page_count;
    /**
     * Stays null unless filled.
     */
    private List<EvaluateListBean> evaluate_list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public List<EvaluateListBean> getEvaluate_list() {
        return evaluate_list;
    }

    /**
     * One evaluation. user_can_click is a raw int with a getter only.
     */
    public static class EvaluateListBean {

        private String evaluate_id;
        private String user_id;
        private String name;
        private String user_pic;
        private String time_str;
        private int user_can_click;

        public String getEvaluate_id() {
            return evaluate_id;
        }

        public void setEvaluate_id(String evaluate_id) {
            this.evaluate_id = evaluate_id;
        }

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

        public int getUser_can_click() {
            return user_can_click;
        }
    }
}
