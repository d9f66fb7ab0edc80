/*
 * Holds one group sign-in task as read from a response: its text, deadline and state, whether the
 * current user has signed and may delete it, and one page of signed members with paging counters.
 * Every field is a plain value with a getter and setter, and nothing is computed here, so the
 * caller decides how current_page, pages and total relate. The member type is Serializable too, so
 * an instance can be serialized whole when the members list itself is a serializable list.
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;
import java.util.List;

/**
 * 群签到详情及已签到成员（分页）
 */
public class MSignDetails implements Serializable {

    private String content;
    private long expired_at;// 截止时间（秒）
    private String status;// finish 为已结束
    private String status_cn;
    private boolean is_sign_in;// 当前用户是否已签到
    private boolean can_delete;
    /**
     * Stored apart from total and from the size of members; no code here keeps the three in step.
     */
    private int members_count;
    private int current_page;
    private int pages;
    private int total;
    /**
     * Holds only one page of members, and stays null until set.
     */
    private List<MSignDetailsMember> members;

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

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MSignDetailsMember> getMembers() {
        return members;
    }

    public void setMembers(List<MSignDetailsMember> members) {
        this.members = members;
    }
}
