/*
 * One page of comments the user received. Each entry pairs the commenter and the comment text with
 * the material it refers to and an optional reply target. Flags come as raw ints: is_del is
 * read-only, while types can also be overwritten by callers.
 */
package com.calretix.talk.v2.m_show.msg_second.model;

import java.util.List;

/**
 * 评论我的: data of comment-to-me.
 */
public class MGiveMePingLun {

    /**
     * Unset counters stay 0. Only page has a setter.
     */
    private int page;
    private int page_count;
    /**
     * Stays null unless filled.
     */
    private List<CommentListBean> comment_list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    /**
     * One received comment. Several ids are kept apart: material_id, attach_id and comment_id.
     * Only material_id and comment_id can be changed.
     */
    public static class CommentListBean {

        private String user_id;
        private String name;
        private String user_pic;
        private String time_str;
        private String content;
        private String description;
        private String image;
        private String material_id;
        private String attach_id;
        private String comment_id;
        /**
         * The reply target's id and nickname have getters only.
         */
        private String reply_user_id;
        private String reply_nickname;
        /**
         * is_del stays a raw int. Unlike the comment_is_delete flag elsewhere, there is no boolean
         * helper, so callers compare the number themselves.
         */
        private int is_del;
        /**
         * types is the one int field here with a setter.
         */
        private int types;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getAttach_id() {
            return attach_id;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getReply_user_id() {
            return reply_user_id;
        }

        public String getReply_nickname() {
            return reply_nickname;
        }

        public int getIs_del() {
            return is_del;
        }

        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }
    }
}
