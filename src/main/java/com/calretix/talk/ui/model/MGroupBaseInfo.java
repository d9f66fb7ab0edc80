/*
 * Plain holder for a group's name, member count, avatar addresses and invite-confirmation flag,
 * with no logic. The flag's getter is named getIs_invite, and avatar_urls may hold any number of
 * entries, so limiting them to four is left to whoever draws the group image.
 */
package com.calretix.talk.ui.model;

import java.util.List;

/**
 * 群的基本信息：名称、人数、头像（最多取前四个拼成群头像）及是否开启入群确认
 */
public class MGroupBaseInfo {
    private String name;
    private int members_count;
    private List<String> avatar_urls;
    private boolean is_invite;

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

    public List<String> getAvatar_urls() {
        return avatar_urls;
    }

    public void setAvatar_urls(List<String> avatar_urls) {
        this.avatar_urls = avatar_urls;
    }

    public boolean getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(boolean is_invite) {
        this.is_invite = is_invite;
    }
}
