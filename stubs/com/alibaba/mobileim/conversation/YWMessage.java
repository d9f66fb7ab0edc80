/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWMessage: one message. Sub types: 0 text, 1 picture, 2 voice, 3 video, 8 location,
 * 66 custom (one-to-one), 17 custom (group), 65 a system line of the chat (stand-in). A custom message's getContent() is the JSON
 * {"customize": <the body's content>, "summary": <the body's summary>}, as the real kit gives it.
 */
package com.alibaba.mobileim.conversation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class YWMessage {

    /** Stand-in internal: the sub type of a grey system line (a group's members changed). */
    public static final int SUB_TYPE_SYSTEM = 65;

    private static final AtomicLong sNextMsgId = new AtomicLong(System.currentTimeMillis());

    private final int mSubType;
    private final YWMessageBody mBody;
    String mConversationId = "";
    long mMsgId;
    String mAuthorUserId = "";
    String mAuthorAppKey = "";
    boolean mIsLocal = true;
    long mTime;

    YWMessage(int subType, YWMessageBody body) {
        mSubType = subType;
        mBody = body;
        mMsgId = sNextMsgId.incrementAndGet();
        mTime = System.currentTimeMillis();
    }

    public int getSubType() {
        return mSubType;
    }

    public String getContent() {
        if (mBody instanceof YWCustomMessageBody) {
            JSONObject json = new JSONObject();
            try {
                json.put("customize", mBody.getContent());
                json.put("summary", ((YWCustomMessageBody) mBody).getSummary());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json.toString();
        }
        return mBody.getContent();
    }

    public YWMessageBody getMessageBody() {
        return mBody;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public String getAuthorUserId() {
        return mAuthorUserId;
    }

    public String getAuthorAppkey() {
        return mAuthorAppKey;
    }

    /** True until the message has been sent; messages received from others are never local. */
    public boolean getIsLocal() {
        return mIsLocal;
    }

    /** Stand-in internal: when the message was sent, in milliseconds. */
    public long getTimeInMillisecond() {
        return mTime;
    }

    /** Stand-in internal: the one line shown for the message in lists and notifications. */
    public String getSummary() {
        switch (mSubType) {
            case 0:
                return mBody.getContent();
            case 1:
                return "[图片]";
            case 2:
                return "[语音]";
            case 3:
                return "[视频]";
            case 8:
                return "[位置]";
            case SUB_TYPE_SYSTEM:
                return mBody.getContent();
            default:
                if (mBody instanceof YWCustomMessageBody
                        && ((YWCustomMessageBody) mBody).getSummary().length() > 0) {
                    return ((YWCustomMessageBody) mBody).getSummary();
                }
                return "[消息]";
        }
    }

    /** The copy that lands in another user's conversation: same id, author, time and content. */
    YWMessage copyFor(String conversationId) {
        YWMessage copy = new YWMessage(mSubType, mBody);
        copy.mMsgId = mMsgId;
        copy.mConversationId = conversationId;
        copy.mAuthorUserId = mAuthorUserId;
        copy.mAuthorAppKey = mAuthorAppKey;
        copy.mIsLocal = false;
        copy.mTime = mTime;
        return copy;
    }

    @Override
    public String toString() {
        return "YWMessage{" + mMsgId + ", " + mSubType + ", " + mAuthorUserId + ": " + getSummary() + "}";
    }
}
