/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * Conversation: the kit's conversation class (what every YWConversation really is).
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

public class Conversation extends YWConversation {

    /** Stand-in internal: made by the server stand-in's mailboxes. */
    public Conversation(String ownerId, String conversationId, YWConversationType type, YWConversationBody body) {
        super(ownerId, conversationId, type, body);
    }

    /** The other user's id (one-to-one), the identity (custom), or the conversation id (group). */
    public String getUserId() {
        YWConversationBody body = getConversationBody();
        if (body instanceof YWP2PConversationBody) {
            return ((YWP2PConversationBody) body).getContact().getUserId();
        }
        if (body instanceof YWCustomConversationBody) {
            return ((YWCustomConversationBody) body).getIdentity();
        }
        return getConversationId();
    }
}
