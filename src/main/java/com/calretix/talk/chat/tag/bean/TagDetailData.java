/*
 * Carries a tag's name, a member count and the member list, whose getters return the stored values
 * without copying.
 */
package com.calretix.talk.chat.tag.bean;

import com.calretix.talk.chat.CommonMyStoreVipBean;

import java.util.ArrayList;

/**
 * 标签详情：名称及标签下的成员
 */
public class TagDetailData {
    private String name;
    /**
     * Kept apart from members and never computed from the list's size here, so the two values can
     * disagree.
     */
    private int members_count;
    private ArrayList<CommonMyStoreVipBean> members;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    public ArrayList<CommonMyStoreVipBean> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<CommonMyStoreVipBean> members) {
        this.members = members;
    }
}
