/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWP2PConversationBody: the other user of a one-to-one conversation.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.contact.IYWContact;

public class YWP2PConversationBody extends YWConversationBody {

    private final String mOwnerId;
    private final String mUserId;
    private final String mAppKey;

    /** Stand-in internal. */
    public YWP2PConversationBody(String ownerId, String userId, String appKey) {
        mOwnerId = ownerId;
        mUserId = userId;
        mAppKey = appKey;
    }

    /** The other user, with the name and head the kit knows now (a remark wins over the nick). */
    public IYWContact getContact() {
        return YWStandInServer.contactFor(mOwnerId, mUserId, mAppKey);
    }
}
