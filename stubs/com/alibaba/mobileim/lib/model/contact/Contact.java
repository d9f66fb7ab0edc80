/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * Contact: a user's id, app key, shown name and head.
 */
package com.alibaba.mobileim.lib.model.contact;

import com.alibaba.mobileim.contact.IYWContact;

public class Contact implements IYWContact {

    private final String mUserId;
    private final String mAppKey;
    private final String mShowName;
    private final String mAvatarPath;

    public Contact(String userId, String appKey, String showName, String avatarPath) {
        mUserId = userId == null ? "" : userId;
        mAppKey = appKey == null ? "" : appKey;
        mShowName = showName == null ? "" : showName;
        mAvatarPath = avatarPath == null ? "" : avatarPath;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getAvatarPath() {
        return mAvatarPath;
    }

    @Override
    public String getShowName() {
        return mShowName;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "Contact{" + mUserId + ", " + mShowName + "}";
    }
}
