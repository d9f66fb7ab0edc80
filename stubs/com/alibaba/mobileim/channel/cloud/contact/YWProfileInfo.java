/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim / com.alibaba.wxlib), not the real
 * library: a small working replacement that keeps its state in memory on this machine.
 * YWProfileInfo: a user's profile as fetchUserProfile returns it.
 */
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {

    public String userId;
    public String nick;
    public String icon;

    public YWProfileInfo(String userId, String nick, String icon) {
        this.userId = userId;
        this.nick = nick;
        this.icon = icon;
    }
}
