/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWConversationType: one-to-one, shop, group (tribe) and custom conversations.
 */
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P(1), SHOP(2), Tribe(3), Custom(4);

    private final int mValue;

    YWConversationType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
