/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IYWContactService: profiles, remarks, head clicks and no-disturb flags of contacts.
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWContactService {

    /** Never null: an unknown user comes back with an empty name. */
    IYWContact getContactProfileInfo(String userId, String appKey);

    /** The kit's own record of a user, or null when it knows nothing of the user. */
    IYWContact getWXIMContact(String userId);

    /** Succeeds with one List&lt;YWProfileInfo&gt;. */
    void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    void notifyContactProfileUpdate(String userId, String appKey);

    void clearContactInfoCache(String userId, String appKey);

    void setContactHeadClickListener(IYWContactHeadClickListener listener);

    void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback);

    /** 1: messages arrive without alert; 2: normal (the default). */
    int getMsgRecFlagForContact(IYWContact contact);

    void setContactMsgRecType(IYWContact contact, int flag, int timeout, IWxCallback callback);

    /** Succeeds with the List&lt;IYWContact&gt; of the users the logged-in user has chatted with. */
    void syncContacts(IWxCallback callback);
}
