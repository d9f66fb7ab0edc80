/*
 * Wraps login and logout for the IM SDK behind one shared instance and passes what the SDK reports
 * on to the UI. login gets a kit for the account and adds the connection listener. Only when the
 * SDK reports success does it store the kit and call initIMKit, which adds the push and unread
 * listeners. Every pushed message triggers receiveNewMessage; custom ones are also parsed as JSON
 * and, by type, sent to the bubble listener. The three UI listeners are single fields that the
 * setters replace and that may be null, in which case their events are dropped.
 */
package com.calretix.talk.init;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.ui.ChattingOperationCustom;
import com.calretix.talk.ui.UserProfileCustomHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云旺 IM 登录帮助类：登录/登出，持有登录后的 IMKit，并把连接状态、新消息和群/好友通知转给界面。
 *
 * Custom messages the server pushes are told apart by their custom_msg_type (or type):
 * BubbleMessage in a group (receiveSystemBubbleMessage, with its is_gag), TribeGag in a group
 * (setTribeGagChanged, with its is_gag), KLM:FriendMsg from a user (receiveAgreedFriendMessage)
 * and KLM:FriendDeleted from a user (receiveDeletedMessage).
 */
public class LoginHelper {

    private static final String TAG = "LoginHelper";
    /** 群禁言状态变化的自定义消息类型 */
    private static final String TRIBE_GAG_MESSAGE = "TribeGag";
    /** 被好友删除的自定义消息类型 */
    private static final String FRIEND_DELETED_MESSAGE = "KLM:FriendDeleted";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoginHelper sInstance;

    /**
     * Null until a login succeeds and again after loginOut; a failed login leaves whatever value
     * it already had.
     */
    private YWIMKit mIMKit;
    /**
     * Last non-empty appKey given to login or setAppKey; login passes it to the SDK even when its
     * own appKey argument is empty.
     */
    private String mAppKey;
    /**
     * Set at the start of login, before the result is known, so after a failed login it still
     * holds the account that was tried.
     */
    private String mUserId = "";
    private OnReceiveMessageListener mReceiveMessageListener;
    private OnReceiveSystemBubbleMessageListener mBubbleListener;
    private OnConnectionStatusListener mConnectionStatusListener;

    /**
     * 会话未读数变化：更新桌面图标上的未读数
     */
    private final IYWConversationUnreadChangeListener mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
        @Override
        public void onUnreadChange() {
            // mIMKit is null before the first successful login and after loginOut, so the badge is
            // only updated while a kit is stored.
            if (mIMKit != null) {
                mIMKit.setShortcutBadger(mIMKit.getConversationService().getAllUnreadCount());
            }
        }
    };

    /**
     * 连接断开（如被挤下线，状态 -3）时通知界面
     */
    private final IYWConnectionListener mConnectionListener = new IYWConnectionListener() {
        @Override
        public void onDisconnect(int code, String info) {
            TConstants.printLogD(TAG, "onDisconnect", "code = " + code + ", info = " + info);
            if (mConnectionStatusListener != null) {
                mConnectionStatusListener.receiveConnectionStatusChanged(code);
            }
        }
    };

    /**
     * 收到新消息：通知界面更新联系人信息，并分发好友、群禁言等系统通知
     */
    private final IYWPushListener mPushListener = new IYWPushListener() {
        @Override
        public void onPushMessage(IYWContact contact, YWMessage message) {
            // Runs for every single-chat push, custom or not, before the type is checked.
            if (mReceiveMessageListener != null) {
                mReceiveMessageListener.receiveNewMessage(contact.getUserId(), contact.getAppKey());
            }
            // Null for non-custom bodies, for content that is not a JSON object, and for JSON with
            // neither type key, so those messages go no further.
            String type = getCustomMessageType(message);
            if (mBubbleListener != null && type != null) {
                // Only the friend-agreed and friend-deleted types are handled from a single chat;
                // bubble and gag types arriving here are ignored.
                if (ChattingOperationCustom.CustomMessageType.FRIEND_MESSAGE.equals(type)) {
                    mBubbleListener.receiveAgreedFriendMessage(contact.getUserId(), contact.getAppKey());
                } else if (FRIEND_DELETED_MESSAGE.equals(type)) {
                    mBubbleListener.receiveDeletedMessage(contact.getUserId());
                }
            }
        }

        @Override
        public void onPushMessage(YWTribe tribe, YWMessage message) {
            if (mReceiveMessageListener != null) {
                // In a group the message author is reported, not the group.
                mReceiveMessageListener.receiveNewMessage(message.getAuthorUserId(), message.getAuthorAppkey());
            }
            String type = getCustomMessageType(message);
            if (mBubbleListener != null && type != null) {
                // The tribe id as decimal text, e.g. 123456 becomes "123456", which is the id form
                // the listener receives.
                String tribeId = String.valueOf(tribe.getTribeId());
                if (ChattingOperationCustom.CustomMessageType.BUBBLE_MESSAGE.equals(type)) {
                    // is_gag is read again from the same body; if it is missing or unreadable the
                    // value is false.
                    mBubbleListener.receiveSystemBubbleMessage(tribeId, isGag(message));
                } else if (TRIBE_GAG_MESSAGE.equals(type)) {
                    mBubbleListener.setTribeGagChanged(tribeId, isGag(message));
                }
            }
        }
    };

    /**
     * synchronized so two threads calling this first at the same time still get one instance.
     */
    public static synchronized LoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LoginHelper();
        }
        return sInstance;
    }

    /**
     * 登录成功后的 IMKit；未登录或已登出时为 null
     */
    public YWIMKit getIMKit() {
        return mIMKit;
    }

    /**
     * Kept in AppInitData, not in this object, and set by login.
     */
    public String getmKLMUserId() {
        return AppInitData.getInstance().getmKLMUserId();
    }

    /**
     * 当前登录的 IM 账号
     */
    public String getmUserId() {
        return mUserId;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
        // Also written to AppInitData, so code that reads the key there sees the same value.
        AppInitData.getInstance().setmAppKey(appKey);
    }

    /**
     * 登录 IM
     *
     * @param userId    IM 账号
     * @param password  IM 密码
     * @param appKey    IM 的 appKey
     * @param klmUserId 应用自己的用户 id
     * @param callback  登录结果（主线程回调）
     */
    public void login(final String userId, String password, String appKey, String klmUserId, final IWxCallback callback) {
        // A null or empty appKey keeps the key already held, e.g. login(..., "", ...) after
        // setAppKey("k1") logs in with "k1".
        if (!TextUtils.isEmpty(appKey)) {
            setAppKey(appKey);
        }
        mUserId = userId;
        AppInitData.getInstance().setmKLMUserId(klmUserId);
        // The kit is looked up for each userId and appKey pair.
        final YWIMKit imKit = YWAPI.getIMKitInstance(userId, mAppKey);
        // Added before login starts, so a disconnect reported during or after this login reaches
        // mConnectionStatusListener.
        imKit.getLoginService().addConnectionListener(mConnectionListener);
        imKit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The kit is stored before initIMKit and before the caller's onSuccess runs, so
                // the caller can already use getIMKit there.
                mIMKit = imKit;
                initIMKit(imKit);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String info) {
                TConstants.printLogD(TAG, "login onError", "code = " + code + ", info = " + info);
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }

    /**
     * 登录后：注册消息和未读数监听、联系人资料回调，打开通知栏提醒
     */
    private void initIMKit(YWIMKit imKit) {
        IYWConversationService conversationService = imKit.getConversationService();
        // Removed first so that a second login through the same service does not leave
        // mPushListener added twice.
        conversationService.removePushListener(mPushListener);
        conversationService.addPushListener(mPushListener);
        conversationService.addTotalUnreadChangeListener(mConversationUnreadChangeListener);
        // A null context skips the profile callback setup; the push and unread listeners are still
        // added.
        Context context = ApplicationInit.getContext();
        if (context != null) {
            UserProfileCustomHelper.initProfileCallback(context, context.getResources());
        }
        NotificationInitCustomHelper.init();
    }

    /**
     * 登出 IM
     */
    public void loginOut() {
        if (mIMKit != null) {
            // Logs out with no callback and clears mIMKit at once, without waiting for the SDK; a
            // second call does nothing.
            mIMKit.getLoginService().logout(null);
            mIMKit = null;
        }
    }

    public void setmReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveMessageListener = listener;
    }

    public void setmBubbleListener(OnReceiveSystemBubbleMessageListener listener) {
        mBubbleListener = listener;
    }

    public void setmConnectionStatusListener(OnConnectionStatusListener listener) {
        mConnectionStatusListener = listener;
    }

    /**
     * Returns the same listener instance every time, so other code can add it to or remove it from
     * a conversation service itself.
     */
    public IYWConversationUnreadChangeListener getmConversationUnreadChangeListener() {
        return mConversationUnreadChangeListener;
    }

    /**
     * Only custom message bodies are parsed; any other body, or content that is not a JSON object,
     * gives null.
     */
    private static JSONObject getCustomContent(YWMessage message) {
        if (!(message.getMessageBody() instanceof YWCustomMessageBody)) {
            return null;
        }
        try {
            return new JSONObject(message.getMessageBody().getContent());
        } catch (JSONException e) {
            return null;
        }
    }

    private static String getCustomMessageType(YWMessage message) {
        JSONObject content = getCustomContent(message);
        if (content == null) {
            return null;
        }
        // custom_msg_type wins whenever the key exists, even if it is empty:
        // {"custom_msg_type":"","type":"TribeGag"} gives "". Without that key, type is used, and
        // with neither key the result is null.
        return content.has("custom_msg_type") ? content.optString("custom_msg_type") : content.optString("type", null);
    }

    private static boolean isGag(YWMessage message) {
        JSONObject content = getCustomContent(message);
        // False for non-custom bodies, bad JSON or a missing is_gag; optBoolean also accepts the
        // string "true".
        return content != null && content.optBoolean("is_gag");
    }

    /**
     * 连接状态变化（-3：被挤下线）
     */
    public interface OnConnectionStatusListener {
        /**
         * status is the code passed to onDisconnect, unchanged.
         */
        void receiveConnectionStatusChanged(int status);
    }

    /**
     * 收到新消息
     */
    public interface OnReceiveMessageListener {
        /**
         * For group messages these are the author's ids.
         */
        void receiveNewMessage(String userId, String appKey);
    }

    /**
     * 群禁言、好友删除/通过等系统通知
     */
    public interface OnReceiveSystemBubbleMessageListener {
        /**
         * id is the group id as text; isGag is the message's is_gag.
         */
        void receiveSystemBubbleMessage(String id, boolean isGag);

        /**
         * Called for TribeGag messages with the group id and the new is_gag.
         */
        void setTribeGagChanged(String gagGroupID, boolean isGag);

        /**
         * imUserId is the sender of the deletion notice.
         */
        void receiveDeletedMessage(String imUserId);

        /**
         * userId and appKey belong to the contact that sent the friend message.
         */
        void receiveAgreedFriendMessage(String userId, String appKey);
    }
}
