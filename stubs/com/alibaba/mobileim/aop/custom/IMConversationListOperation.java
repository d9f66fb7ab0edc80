/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IMConversationListOperation: the conversation list's names, heads, clicks and long clicks.
 * The defaults leave everything to the kit (null / 0 / "" / false).
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMConversationListOperation {

    public IMConversationListOperation(Pointcut pointcut) {
    }

    /** A head URL; null or "" for the kit's head. */
    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** A drawable for the head; 0 for the kit's head. */
    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    /** The name to show; null for the kit's name. */
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** True when the click was handled; false opens the chat. */
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** True when the long click was handled; false shows the kit's menu. */
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}
