/*
 * One page of likes the user received. Each entry pairs the liking user with the material that was
 * liked (title, description, image, material id) and an operate id. Paging consists of page and
 * page_count, with no total count field.
 */
package com.calretix.talk.v2.m_show.msg_second.model;

import java.util.List;

/**
 * 赞了我的: data of like-to-me.
 */
public class MGiveMeLike {

    /**
     * Unset counters stay 0. Only page can be changed by callers.
     */
    private int page;
    private int page_count;
    /**
     * Stays null unless filled.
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

    public List<LikeListBean> getLike_list() {
        return like_list;
    }

    /**
     * One received like. Identifiers and from_type are Strings, so comparisons must be textual.
     * Only user_id, name, description, material_id and operate_id have setters.
     */
    public static class LikeListBean {

        private String user_id;
        private String name;
        private String user_pic;
        private String time_str;
        private String desc_title;
        private String description;
        private String image;
        /**
         * material_id names the liked material; operate_id is kept alongside it as a separate
         * String.
         */
        private String material_id;
        private String operate_id;
        /**
         * from_type is read-only, with no setter.
         */
        private String from_type;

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

        public String getDesc_title() {
            return desc_title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public String getMaterial_id() {
            return material_id;
        }

        public void setMaterial_id(String material_id) {
            this.material_id = material_id;
        }

        public String getOperate_id() {
            return operate_id;
        }

        public void setOperate_id(String operate_id) {
            this.operate_id = operate_id;
        }

        public String getFrom_type() {
            return from_type;
        }
    }
}
