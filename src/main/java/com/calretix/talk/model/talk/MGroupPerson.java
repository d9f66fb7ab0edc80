/*
 * Plain holder for a group member's user id, nickname and avatar url. It is Serializable, so an
 * instance can be put into an Intent or Bundle; all fields are null until set.
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;

/**
 * 群管理员 / 禁言白名单中的一个成员
 */
public class MGroupPerson implements Serializable {

    private String user_id;
    private String nick_name;
    private String avatar_url;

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

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
