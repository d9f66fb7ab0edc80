/*
 * Plain data holder with eight string fields in two groups, u_ and f_, each carrying a user id, an
 * IM id, a nickname and an avatar URL. The getters and setters read and assign the fields directly
 * with no checks, and every field starts as null.
 */
package com.calretix.talk.bean;

public class CommonInfoFriendSuccess {
    /**
     * The u_ group: id, IM id, nickname, avatar URL.
     */
    private String u_user_id;
    private String u_user_im_id;
    private String u_nick_name;
    private String u_avatar_url;
    /**
     * The f_ group, with the same four kinds of value as the u_ group.
     */
    private String f_user_id;
    private String f_user_im_id;
    private String f_nick_name;
    private String f_avatar_url;

    public String getU_user_id() {
        return u_user_id;
    }

    public void setU_user_id(String u_user_id) {
        this.u_user_id = u_user_id;
    }

    public String getU_user_im_id() {
        return u_user_im_id;
    }

    public void setU_user_im_id(String u_user_im_id) {
        this.u_user_im_id = u_user_im_id;
    }

    public String getU_nick_name() {
        return u_nick_name;
    }

    public void setU_nick_name(String u_nick_name) {
        this.u_nick_name = u_nick_name;
    }

    public String getU_avatar_url() {
        return u_avatar_url;
    }

    public void setU_avatar_url(String u_avatar_url) {
        this.u_avatar_url = u_avatar_url;
    }

    public String getF_user_id() {
        return f_user_id;
    }

    public void setF_user_id(String f_user_id) {
        this.f_user_id = f_user_id;
    }

    public String getF_user_im_id() {
        return f_user_im_id;
    }

    public void setF_user_im_id(String f_user_im_id) {
        this.f_user_im_id = f_user_im_id;
    }

    public String getF_nick_name() {
        return f_nick_name;
    }

    public void setF_nick_name(String f_nick_name) {
        this.f_nick_name = f_nick_name;
    }

    public String getF_avatar_url() {
        return f_avatar_url;
    }

    public void setF_avatar_url(String f_avatar_url) {
        this.f_avatar_url = f_avatar_url;
    }
}
