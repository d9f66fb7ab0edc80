/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWTribeConversationBody: the group (tribe) of a group conversation.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class YWTribeConversationBody extends YWConversationBody {

    private final YWTribe mTribe;

    /** Stand-in internal. */
    public YWTribeConversationBody(YWTribe tribe) {
        mTribe = tribe;
    }

    public YWTribe getTribe() {
        return mTribe;
    }
}
