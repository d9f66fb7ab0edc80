/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IYWConversationService: the logged-in user's conversations, unread counts and listeners.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;

public interface IYWConversationService {

    /** The conversation with this id ("tribe" + id for groups, the other user's id otherwise), or null. */
    YWConversation getConversationByConversationId(String conversationId);

    /** The one-to-one conversation with this user, or null. */
    YWConversation getConversationByUserId(String userId, String appKey);

    YWConversationCreater getConversationCreater();

    /** The group's conversation, made when missing. */
    YWConversation getTribeConversation(long tribeId);

    void setTopConversation(YWConversation conversation);

    void removeTopConversation(YWConversation conversation);

    void markReaded(YWConversation conversation);

    int getAllUnreadCount();

    void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

    void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

    void addPushListener(IYWPushListener listener);

    void removePushListener(IYWPushListener listener);
}
