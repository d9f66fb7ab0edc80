/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWTribeCreationParam: what a new group is made with.
 */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

public class YWTribeCreationParam {

    private String mTribeName = "";
    private String mNotice = "";
    private YWTribeType mTribeType = YWTribeType.CHATTING_TRIBE;
    private List<String> mUsers = new ArrayList<String>();

    public void setTribeName(String tribeName) {
        mTribeName = tribeName;
    }

    public void setNotice(String notice) {
        mNotice = notice;
    }

    public void setTribeType(YWTribeType tribeType) {
        mTribeType = tribeType;
    }

    public void setUsers(List<String> users) {
        mUsers = users == null ? new ArrayList<String>() : users;
    }

    // ---- stand-in internals ----

    public String getTribeName() {
        return mTribeName;
    }

    public String getNotice() {
        return mNotice;
    }

    public List<String> getUsers() {
        return mUsers;
    }
}
