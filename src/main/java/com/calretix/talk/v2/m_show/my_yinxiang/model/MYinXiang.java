/*
 * Impression data for a user, in two lists. impression_list holds tags with an int popularity.
 * evaluate_list holds the evaluators, and each evaluator repeats the tags they gave, as an inner
 * list of the same tag type. A change to ImpressionListBeanX therefore affects both levels.
 */
package com.calretix.talk.v2.m_show.my_yinxiang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的印象: data of material/impression-list.
 */
public class MYinXiang {

    /**
     * Unset counters stay 0. Only page has a setter.
     */
    private int page;
    private int page_count;
    /**
     * Both lists stay null unless filled.
     */
    private List<ImpressionListBeanX> impression_list;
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

    public List<ImpressionListBeanX> getImpression_list() {
        return impression_list;
    }

    public List<EvaluateListBean> getEvaluate_list() {
        return evaluate_list;
    }

    /**
     * One impression tag with its popularity as an int. It is Serializable, so a tag can be passed
     * as a Serializable extra. Every field has a getter and a setter.
     */
    public static class ImpressionListBeanX implements Serializable {

        private String id;
        private String impression;
        private int popularity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImpression() {
            return impression;
        }

        public void setImpression(String impression) {
            this.impression = impression;
        }

        public int getPopularity() {
            return popularity;
        }

        public void setPopularity(int popularity) {
            this.popularity = popularity;
        }
    }

    /**
     * One evaluator. This class is not Serializable, even though its inner tag list holds
     * Serializable items.
     */
    public static class EvaluateListBean {

        private String evaluate_id;
        private String user_id;
        private String name;
        private String user_pic;
        private String time_str;
        /**
         * The tags this evaluator gave, typed like the top-level list.
         */
        private List<ImpressionListBeanX> impression_list;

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

        public List<ImpressionListBeanX> getImpression_list() {
            return impression_list;
        }
    }
}
