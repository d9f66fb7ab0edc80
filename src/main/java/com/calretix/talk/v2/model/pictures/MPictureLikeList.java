/*
 * Holds one page of users who liked a look or a tweet. page and total_page drive paging, and list
 * holds the ListBean entries of this page. total_page has a getter only.
 */
package com.calretix.talk.v2.model.pictures;

import java.util.List;

/**
 * 点赞用户列表: data of get-like-user-list-by-look-id / -by-tweet-id.
 */
public class MPictureLikeList {

    private int page;
    private int total_page;
    /**
     * Users of this page in list order; null until it is set.
     */
    private List<ListBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One user who liked the post, with their user_id, nick_name, user_big_face, created_time and
     * operate_id, all kept as Strings with plain getters and setters.
     */
    public static class ListBean {

        private String user_id;
        private String nick_name;
        private String user_big_face;
        /**
         * Time of the like as text; it is not parsed here.
         */
        private String created_time;
        private String operate_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getUser_big_face() {
            return user_big_face;
        }

        public void setUser_big_face(String user_big_face) {
            this.user_big_face = user_big_face;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getOperate_id() {
            return operate_id;
        }

        public void setOperate_id(String operate_id) {
            this.operate_id = operate_id;
        }
    }
}
