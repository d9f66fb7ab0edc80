/*
 * Holder for a new-friends response: a monthly count kept as a string, which nothing derives from
 * the request list's size, and the list of friend requests, each with a plain getter and setter.
 */
package com.calretix.talk.chat.model;

import com.calretix.talk.chat.CommonMyStoreVipBean;

import java.util.List;

public class MCommonNewFriend {

    private String new_friends_monthly_count;
    private List<CommonMyStoreVipBean> friend_requests;

    public String getNew_friends_monthly_count() {
        return new_friends_monthly_count;
    }

    public void setNew_friends_monthly_count(String new_friends_monthly_count) {
        this.new_friends_monthly_count = new_friends_monthly_count;
    }

    public List<CommonMyStoreVipBean> getFriend_requests() {
        return friend_requests;
    }

    public void setFriend_requests(List<CommonMyStoreVipBean> friend_requests) {
        this.friend_requests = friend_requests;
    }
}
