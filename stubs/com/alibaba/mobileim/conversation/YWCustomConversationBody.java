/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWCustomConversationBody: the identity of a custom conversation.
 */
package com.alibaba.mobileim.conversation;

public class YWCustomConversationBody extends YWConversationBody {

    private final String mIdentity;

    /** Stand-in internal. */
    public YWCustomConversationBody(String identity) {
        mIdentity = identity;
    }

    public String getIdentity() {
        return mIdentity;
    }
}
