/*
 * Impression tags offered for one user, together with that user's basic info. Each tag has an id,
 * its text, a popularity and a boolean click flag. Every field in both nested types has a getter
 * and a setter.
 */
package com.calretix.talk.v2.m_show.my_yinxiang.model;

import java.util.List;

/**
 * 给用户的印象标签: data of get-impression-list.
 */
public class MYinXiangKLM {

    /**
     * user_info and data stay null unless set.
     */
    private UserInfoBean user_info;
    private List<DataBean> data;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class UserInfoBean {

        private String user_id;
        private String nick_name;
        /**
         * user_big_face is a String with a getter and a setter.
         */
        private String user_big_face;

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
    }

    /**
     * One tag. Its popularity is a String here, unlike the int in MYinXiang, so the two tag types
     * cannot be used in place of each other.
     */
    public static class DataBean {

        private String id;
        private String impression;
        private String popularity;
        /**
         * The boolean defaults to false; its accessor is getClick, not isClick.
         */
        private boolean click;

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

        public String getPopularity() {
            return popularity;
        }

        public void setPopularity(String popularity) {
            this.popularity = popularity;
        }

        public boolean getClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
