/*
 * Holds friends grouped by key. Each group is a UsersBean with its key and a list of
 * CommonMyStoreVipBean. No sorting or grouping happens here.
 */
package com.calretix.talk.chat.group.model;

import com.calretix.talk.chat.CommonMyStoreVipBean;

import java.util.List;

/**
 * 按首字母分组的好友列表：users 为 [{key, value:[好友]}]
 */
public class MNewMaoYouList {
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {
        private String key;
        /**
         * Keeps the order the list was given in; null until set.
         */
        private List<CommonMyStoreVipBean> value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<CommonMyStoreVipBean> getValue() {
            return value;
        }

        public void setValue(List<CommonMyStoreVipBean> value) {
            this.value = value;
        }
    }
}
