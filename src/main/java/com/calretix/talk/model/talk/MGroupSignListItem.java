/*
 * Holds one sign-in entry: its id, text, deadline, status and whether the current user has signed
 * in. It is Serializable, with getters and setters only.
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;

/**
 * 群签到列表中的一项
 */
public class MGroupSignListItem implements Serializable {

    /**
     * Numeric id, unlike the String ids in the other models.
     */
    private int id;
    private String content;
    /**
     * Multiply by 1000 to get a Java Date, e.g. 1600000000 gives new Date(1600000000000L).
     */
    private long expired_at;// 截止时间（秒）
    private String status;// finish 为已结束
    private String status_cn;
    private boolean is_sign_in;// 当前用户是否已签到

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_cn() {
        return status_cn;
    }

    public void setStatus_cn(String status_cn) {
        this.status_cn = status_cn;
    }

    public boolean is_sign_in() {
        return is_sign_in;
    }

    public void setIs_sign_in(boolean is_sign_in) {
        this.is_sign_in = is_sign_in;
    }
}
