/*
 * One page of comments: paging counters, a deletion flag for the comment a request pointed at, and
 * the comments on that page. Only the outer class turns its flag into a boolean; the per-comment
 * click flags stay raw ints.
 */
package com.calretix.talk.v2.m_show.detail.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表: data of the comment-list calls (shows and pictures).
 */
public class MMiaoXiuPinLun {

    /**
     * Unset counters stay 0. page has a setter, so callers can renumber the page.
     */
    private int page;
    private int page_count;
    private int count;
    private int comment_is_delete;
    /**
     * Stays null unless filled, so callers must check it before iterating.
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

    public int getCount() {
        return count;
    }

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    /**
     * comment_is_delete is 1 when the comment named by the request's comment_id has been deleted.
     */
    public boolean doesCommentIsDelete() {
        // Any value other than 1, the default 0 included, reads as not deleted.
        return comment_is_delete == 1;
    }

    /**
     * One comment. It is Serializable, so it can be passed as a Serializable extra; the outer page
     * class is not. Every field is a String or an int.
     */
    public static class CommentListBean implements Serializable {

        /**
         * Both id and comment_id are kept, each with a setter.
         */
        private String id;
        private String comment_id;
        private String user_id;
        private String name;
        private String user_pic;
        private String content;
        private String time_str;
        /**
         * The reply target's id and nickname are read-only here.
         */
        private String reply_user_id;
        private String reply_nickname;
        /**
         * Both click flags are raw ints with getters only.
         */
        private int user_can_click;
        private int reply_user_can_click;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime_str() {
            return time_str;
        }

        public String getReply_user_id() {
            return reply_user_id;
        }

        public String getReply_nickname() {
            return reply_nickname;
        }

        public int getUser_can_click() {
            return user_can_click;
        }

        public int getReply_user_can_click() {
            return reply_user_can_click;
        }
    }
}
