/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWMessageSender: sends messages in one conversation.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWMessageSender {

    /** Succeeds with the sent message; fails while the conversation's user is logged out. */
    void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback);
}
