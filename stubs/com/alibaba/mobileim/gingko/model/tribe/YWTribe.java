/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWTribe: a group: its id, name, notice and members (IM ids).
 */
package com.alibaba.mobileim.gingko.model.tribe;

import java.util.ArrayList;
import java.util.List;

public class YWTribe {

    private final long mTribeId;
    private String mTribeName;
    private String mNotice = "";
    private final List<String> mMemberIds = new ArrayList<String>();
    private boolean mMembersKnown;

    /**
     * Stand-in internal. A group the server stand-in has not been told about (its members
     * unknown) takes in every user that opens it.
     */
    public YWTribe(long tribeId, String tribeName, boolean membersKnown) {
        mTribeId = tribeId;
        mTribeName = tribeName == null ? "" : tribeName;
        mMembersKnown = membersKnown;
    }

    public Long getTribeId() {
        return mTribeId;
    }

    public synchronized String getTribeName() {
        return mTribeName;
    }

    public synchronized int getMemberCount() {
        return mMemberIds.size();
    }

    // ---- stand-in internals ----

    public synchronized void setTribeName(String tribeName) {
        mTribeName = tribeName == null ? "" : tribeName;
    }

    public synchronized String getNotice() {
        return mNotice;
    }

    public synchronized void setNotice(String notice) {
        mNotice = notice == null ? "" : notice;
    }

    public synchronized List<String> getMemberIds() {
        return new ArrayList<String>(mMemberIds);
    }

    public synchronized boolean isMember(String userId) {
        return mMemberIds.contains(userId);
    }

    public synchronized void setMembers(List<String> memberIds) {
        mMemberIds.clear();
        for (String id : memberIds) {
            addMember(id);
        }
        mMembersKnown = true;
    }

    public synchronized void addMember(String userId) {
        if (userId != null && userId.length() > 0 && !mMemberIds.contains(userId)) {
            mMemberIds.add(userId);
        }
    }

    public synchronized void removeMember(String userId) {
        mMemberIds.remove(userId);
    }

    /** Adds the user when the members are not known yet (see the constructor). */
    public synchronized void admitIfOpen(String userId) {
        if (!mMembersKnown) {
            addMember(userId);
        }
    }

    @Override
    public String toString() {
        return "YWTribe{" + mTribeId + ", " + getTribeName() + "}";
    }
}
