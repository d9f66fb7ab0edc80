/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWTribeSettingsModel: the user's message setting for one group: 0 block, 1 receive without
 * alert, 2 receive and alert (the default).
 */
package com.alibaba.mobileim.gingko.model.settings;

public class YWTribeSettingsModel {

    private final long mTribeId;
    private final int mFlag;

    public YWTribeSettingsModel(long tribeId, int flag) {
        mTribeId = tribeId;
        mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }

    public long getTribeId() {
        return mTribeId;
    }
}
