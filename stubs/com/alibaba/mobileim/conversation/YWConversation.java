/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWConversation: one conversation of one user (the "owner"): its messages, unread count, top
 * mark and listeners. Messages sent here reach the other user's (or every group member's)
 * conversation through YWStandInServer. Listeners and the loaded list change on the main thread.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class YWConversation {

    private static final int PAGE_SIZE = 20;

    private final String mOwnerId;
    private final String mConversationId;
    private final YWConversationType mType;
    private final YWConversationBody mBody;
    private final long mCreatedTime = System.currentTimeMillis();
    /** Every message, oldest first; guarded by this. */
    private final List<YWMessage> mMessages = new ArrayList<YWMessage>();
    /** The loader's live list (main thread). */
    private final List<YWMessage> mLoaded = new ArrayList<YWMessage>();
    private final List<IYWMessageListener> mListeners = new CopyOnWriteArrayList<IYWMessageListener>();
    private int mUnreadCount;
    private long mTopTime;
    private String mDraft = "";

    protected YWConversation(String ownerId, String conversationId, YWConversationType type, YWConversationBody body) {
        mOwnerId = ownerId;
        mConversationId = conversationId;
        mType = type;
        mBody = body;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public YWConversationType getConversationType() {
        return mType;
    }

    public YWConversationBody getConversationBody() {
        return mBody;
    }

    public boolean isTop() {
        return mTopTime != 0;
    }

    public YWMessageSender getMessageSender() {
        return mSender;
    }

    public YWMessageLoader getMessageLoader() {
        return mLoader;
    }

    public synchronized YWMessage getLastestMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    // ---- stand-in internals, used by the kit and its screens ----

    public String getOwnerId() {
        return mOwnerId;
    }

    public synchronized int getUnreadCount() {
        return mUnreadCount;
    }

    public synchronized boolean hasMessages() {
        return !mMessages.isEmpty();
    }

    /** When the conversation was last active: its newest message, else its creation. */
    public synchronized long getLastTime() {
        return mMessages.isEmpty() ? mCreatedTime : mMessages.get(mMessages.size() - 1).mTime;
    }

    public synchronized long getTopTime() {
        return mTopTime;
    }

    public synchronized void setTop(boolean top) {
        mTopTime = top ? System.currentTimeMillis() : 0;
    }

    public synchronized String getDraft() {
        return mDraft;
    }

    public synchronized void setDraft(String draft) {
        mDraft = draft == null ? "" : draft;
    }

    /** Clears the unread count; true when it was not zero. */
    public synchronized boolean markRead() {
        boolean changed = mUnreadCount != 0;
        mUnreadCount = 0;
        return changed;
    }

    /** A message from another user (or the server stand-in) reaching this conversation. */
    public void receiveFrom(String authorId, String authorAppKey, YWMessage message) {
        message.mConversationId = mConversationId;
        message.mAuthorUserId = authorId == null ? "" : authorId;
        message.mAuthorAppKey = authorAppKey == null ? "" : authorAppKey;
        message.mIsLocal = false;
        add(message, true);
    }

    /** A grey line in the chat (the group's members changed); not counted as unread. */
    public void addSystemLine(String text) {
        YWMessage line = YWMessageChannel.createServerMessage(YWMessage.SUB_TYPE_SYSTEM, text, null);
        line.mConversationId = mConversationId;
        line.mIsLocal = false;
        add(line, false);
    }

    private void add(final YWMessage message, final boolean incoming) {
        synchronized (this) {
            mMessages.add(message);
            if (incoming) {
                mUnreadCount++;
            }
        }
        YWStandInServer.post(new Runnable() {
            @Override
            public void run() {
                if (indexOf(mLoaded, message.mMsgId) < 0) {
                    mLoaded.add(message);
                }
                for (IYWMessageListener listener : mListeners) {
                    listener.onItemComing();
                }
                YWIMKit kit = YWAPI.findKit(mOwnerId);
                if (kit != null) {
                    if (incoming) {
                        kit.onMessageArrived(YWConversation.this, message);
                    } else {
                        kit.onConversationsChanged();
                    }
                }
            }
        });
    }

    private void changed(final boolean unreadChanged) {
        YWStandInServer.post(new Runnable() {
            @Override
            public void run() {
                for (IYWMessageListener listener : mListeners) {
                    listener.onItemUpdated();
                }
                YWIMKit kit = YWAPI.findKit(mOwnerId);
                if (kit != null) {
                    if (unreadChanged) {
                        kit.onUnreadChanged();
                    } else {
                        kit.onConversationsChanged();
                    }
                }
            }
        });
    }

    private static int indexOf(List<YWMessage> list, long msgId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mMsgId == msgId) {
                return i;
            }
        }
        return -1;
    }

    private final YWMessageSender mSender = new YWMessageSender() {
        @Override
        public void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback) {
            YWIMKit kit = YWAPI.findKit(mOwnerId);
            if (kit == null || !kit.isLoggedIn()) {
                YWStandInServer.error(callback, -1, "未登录，无法发送");
                return;
            }
            if (message == null) {
                YWStandInServer.error(callback, -2, "消息为空");
                return;
            }
            message.mConversationId = mConversationId;
            message.mAuthorUserId = mOwnerId;
            message.mAuthorAppKey = kit.getAppKey();
            message.mIsLocal = false;
            message.mTime = System.currentTimeMillis();
            add(message, false);
            for (YWConversation target : YWStandInServer.recipientsOf(YWConversation.this)) {
                target.add(message.copyFor(target.mConversationId), true);
            }
            YWStandInServer.success(callback, message);
        }
    };

    private final YWMessageLoader mLoader = new YWMessageLoader() {
        @Override
        public List<YWMessage> loadMessage(int count, IWxCallback callback) {
            List<YWMessage> last;
            synchronized (YWConversation.this) {
                int from = Math.max(0, mMessages.size() - Math.max(0, count));
                last = new ArrayList<YWMessage>(mMessages.subList(from, mMessages.size()));
            }
            mLoaded.clear();
            mLoaded.addAll(last);
            YWStandInServer.success(callback, mLoaded);
            return mLoaded;
        }

        @Override
        public void loadMoreMessage(IWxCallback callback) {
            List<YWMessage> older;
            synchronized (YWConversation.this) {
                int end = mLoaded.isEmpty() ? mMessages.size() : Math.max(0, indexOf(mMessages, mLoaded.get(0).mMsgId));
                older = new ArrayList<YWMessage>(mMessages.subList(Math.max(0, end - PAGE_SIZE), end));
            }
            mLoaded.addAll(0, older);
            YWStandInServer.success(callback, mLoaded);
        }

        @Override
        public void addMessageListener(IYWMessageListener listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        @Override
        public void removeMessageListener(IYWMessageListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void deleteMessage(final YWMessage message) {
            if (message == null) {
                return;
            }
            synchronized (YWConversation.this) {
                int index = indexOf(mMessages, message.mMsgId);
                if (index >= 0) {
                    mMessages.remove(index);
                }
            }
            YWStandInServer.post(new Runnable() {
                @Override
                public void run() {
                    int index = indexOf(mLoaded, message.mMsgId);
                    if (index >= 0) {
                        mLoaded.remove(index);
                    }
                }
            });
            changed(false);
        }

        @Override
        public void deleteAllMessage() {
            synchronized (YWConversation.this) {
                mMessages.clear();
                mUnreadCount = 0;
            }
            YWStandInServer.post(new Runnable() {
                @Override
                public void run() {
                    mLoaded.clear();
                }
            });
            changed(true);
        }
    };

    @Override
    public String toString() {
        return "YWConversation{" + mOwnerId + " / " + mConversationId + "}";
    }
}
