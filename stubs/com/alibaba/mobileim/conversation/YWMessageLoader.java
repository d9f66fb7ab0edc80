/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWMessageLoader: the loaded messages of one conversation, oldest first. The list
 * loadMessage returns stays live: loadMoreMessage puts older messages at its front and new
 * messages are added at its end (on the main thread).
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface YWMessageLoader {

    List<YWMessage> loadMessage(int count, IWxCallback callback);

    void loadMoreMessage(IWxCallback callback);

    void addMessageListener(IYWMessageListener listener);

    void removeMessageListener(IYWMessageListener listener);

    void deleteMessage(YWMessage message);

    void deleteAllMessage();
}
