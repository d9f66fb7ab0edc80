/*
 * Looks up IM conversations for the logged-in user through the conversation service of the kit
 * that LoginHelper holds, and maps a conversation back to a plain id. Each lookup fetches the
 * service anew, so results follow the current login, and the lookups return null while there is no
 * kit.
 */
package com.calretix.talk.imcore;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.calretix.talk.init.LoginHelper;

/**
 * 取会话：按会话 id、按用户（跨 App）、按群；以及会话对方的用户 id
 */
public class ConversationCustomHelper {

    /**
     * Created on the first getInstance call and kept in this static field afterwards; the helper
     * holds no other state.
     */
    private static ConversationCustomHelper instance;

    public static ConversationCustomHelper getInstance() {
        if (instance == null) {
            instance = new ConversationCustomHelper();
        }
        return instance;
    }

    /**
     * 当前登录用户的会话服务，未登录时为 null
     */
    public IYWConversationService getConversationService() {
        YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        return imKit == null ? null : imKit.getConversationService();
    }

    /**
     * Delegates to getConversation with no other step.
     */
    public YWConversation getConversatonByConversationId(String conversationId) {
        return getConversation(conversationId);
    }

    /**
     * 已有的会话，没有时为 null
     */
    public YWConversation getConversation(String conversationId) {
        IYWConversationService service = getConversationService();
        return service == null ? null : service.getConversationByConversationId(conversationId);
    }

    /**
     * 和另一个 App 的用户的单聊会话，没有时新建
     */
    public YWConversation getCrossAppConversation(String userId, String appKey) {
        IYWConversationService service = getConversationService();
        if (service == null) {
            return null;
        }
        // Looks for an existing conversation with the user under the given app key first, and
        // creates one from an app contact only when none is found.
        YWConversation conversation = service.getConversationByUserId(userId, appKey);
        if (conversation == null) {
            conversation = service.getConversationCreater()
                    .createConversationIfNotExist(YWContactFactory.createAPPContact(userId, appKey));
        }
        return conversation;
    }

    /**
     * 群的会话，没有时新建
     */
    public YWConversation getTribeConversation(long tribeId) {
        IYWConversationService service = getConversationService();
        return service == null ? null : service.getTribeConversation(tribeId);
    }

    /**
     * 会话对方的用户 id（去掉站点前缀）：单聊为对方，群聊为群 id，自定义会话为它的标识
     */
    public String getUserIdFromConversation(YWConversation conversation) {
        // A null conversation gives an empty string rather than null, so callers get a usable
        // value either way.
        if (conversation == null) {
            return "";
        }
        YWConversationBody body = conversation.getConversationBody();
        // Each branch takes the id from the body's own type; for a group the numeric id becomes
        // text, e.g. 12345 becomes "12345".
        if (body instanceof YWP2PConversationBody) {
            return AccountUtils.getShortUserID(((YWP2PConversationBody) body).getContact().getUserId());
        }
        if (body instanceof YWTribeConversationBody) {
            return String.valueOf(((YWTribeConversationBody) body).getTribe().getTribeId());
        }
        if (body instanceof YWCustomConversationBody) {
            return ((YWCustomConversationBody) body).getIdentity();
        }
        // Any other body type falls back to the conversation id itself, shortened the same way as
        // a single-chat contact.
        return AccountUtils.getShortUserID(conversation.getConversationId());
    }
}
