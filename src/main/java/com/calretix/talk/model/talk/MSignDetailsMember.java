/*
 * One member who has signed in, with avatar address, nickname and sign-in time; a Serializable
 * value holder used as the element type of the member list in MSignDetails.
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;

/**
 * 已签到的成员
 */
public class MSignDetailsMember implements Serializable {

    private String avatar_url;
    private String nick_name;
    private long created_at;// 签到时间（秒）

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
