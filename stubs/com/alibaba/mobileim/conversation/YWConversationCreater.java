/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWConversationCreater: opens (or makes) a one-to-one conversation.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWConversationCreater {

    YWConversation createConversationIfNotExist(IYWContact contact);

    YWConversation createConversationIfNotExist(String userId);
}
