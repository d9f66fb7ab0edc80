/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 *
 * YWIMKit: one IM user's kit: login, the conversation, contact and group services, the
 * conversation list fragment, the chat screen's intents and new-message notifications (made
 * through the app's IMNotification when one is bound).
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.ChattingActivity;
import com.alibaba.mobileim.kit.conversation.ConversationListFragment;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWIMKit {

    private static final String CHANNEL_ID = "yw_stub_messages";

    private final String mUserId;
    private final String mAppKey;
    private volatile boolean mLoggedIn;
    private boolean mEnableNotification;
    private int mShortcutBadger;
    private IYWContactHeadClickListener mHeadClickListener;
    private IYWCrossContactProfileCallback mCrossProfileCallback;
    private IMNotification mNotification;
    private YWConversation mForegroundConversation;
    private final List<IYWConversationUnreadChangeListener> mUnreadListeners = new CopyOnWriteArrayList<IYWConversationUnreadChangeListener>();
    private final List<IYWPushListener> mPushListeners = new CopyOnWriteArrayList<IYWPushListener>();
    private final List<IYWConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<IYWConnectionListener>();
    private final List<Runnable> mObservers = new CopyOnWriteArrayList<Runnable>();
    private final UserContext mUserContext;
    private final YWIMCore mIMCore;
    private final LoginService mLoginService = new LoginService();
    private final ConversationService mConversationService = new ConversationService();
    private final ContactService mContactService = new ContactService();
    private final TribeService mTribeService = new TribeService();

    YWIMKit(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey == null ? "" : appKey;
        mUserContext = new UserContext(userId);
        mIMCore = new YWIMCore(this);
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    public IYWConversationService getConversationService() {
        return mConversationService;
    }

    public IYWContactService getContactService() {
        return mContactService;
    }

    public IYWTribeService getTribeService() {
        return mTribeService;
    }

    public YWIMCore getIMCore() {
        return mIMCore;
    }

    public IYWCrossContactProfileCallback getCrossProfileCallback() {
        return mCrossProfileCallback;
    }

    /** The app-key-wide profile callback: none is set in this kit (the app sets the cross one). */
    public IYWContactProfileCallback getProfileCallback() {
        return null;
    }

    public UserContext getUserContext() {
        return mUserContext;
    }

    /** The chat screen of the one-to-one conversation with userId (made when missing). */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        YWConversation conversation = mConversationService.getConversationCreater()
                .createConversationIfNotExist(new Contact(userId, appKey, "", ""));
        return ChattingActivity.intentFor(YWAPI.getApplication(), mUserId, conversation.getConversationId());
    }

    /** The chat screen of the group's conversation (made when missing). */
    public Intent getTribeChattingActivityIntent(long tribeId) {
        YWConversation conversation = mConversationService.getTribeConversation(tribeId);
        return ChattingActivity.intentFor(YWAPI.getApplication(), mUserId, conversation.getConversationId());
    }

    public void setEnableNotification(boolean enable) {
        mEnableNotification = enable;
    }

    /** A new conversation list fragment for this user. */
    public Fragment getConversationFragment() {
        return ConversationListFragment.newInstance(mUserId);
    }

    /** The number on the launcher's badge (this machine has no launcher: it is only kept). */
    public void setShortcutBadger(int count) {
        mShortcutBadger = count;
    }

    // ---- stand-in internals ----

    public String getUserId() {
        return mUserId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public int getShortcutBadger() {
        return mShortcutBadger;
    }

    public IYWContactHeadClickListener getHeadClickListener() {
        return mHeadClickListener;
    }

    /** The conversation whose chat screen is in front (no notifications for it), or null. */
    public void setForegroundConversation(YWConversation conversation) {
        mForegroundConversation = conversation;
    }

    /** Run (on the main thread) whenever conversations, names or unread counts change. */
    public void addObserver(Runnable observer) {
        mObservers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        mObservers.remove(observer);
    }

    /**
     * A user as this kit's screens show it: what the app's profile callback gives, else the
     * kit's record; the name falls back to the id.
     */
    public IYWContact profileOf(String userId, String appKey) {
        IYWContact app = mCrossProfileCallback == null ? null : mCrossProfileCallback.onFetchContactInfo(userId, appKey);
        IYWContact own = YWStandInServer.contactFor(mUserId, userId, appKey);
        String name = app != null && notEmpty(app.getShowName()) ? app.getShowName() : own.getShowName();
        String avatar = app != null && notEmpty(app.getAvatarPath()) ? app.getAvatarPath() : own.getAvatarPath();
        return new Contact(userId, own.getAppKey(), notEmpty(name) ? name : userId, avatar);
    }

    /** The name of a conversation as the kit shows it. */
    public String nameOf(YWConversation conversation) {
        if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            String name = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
            return notEmpty(name) ? name : "群聊";
        }
        if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            return profileOf(contact.getUserId(), contact.getAppKey()).getShowName();
        }
        return conversation.getConversationId();
    }

    public void onConversationsChanged() {
        for (Runnable observer : mObservers) {
            observer.run();
        }
    }

    public void onUnreadChanged() {
        for (IYWConversationUnreadChangeListener listener : mUnreadListeners) {
            listener.onUnreadChange();
        }
        onConversationsChanged();
    }

    /** A message from someone else reached one of this user's conversations (main thread). */
    public void onMessageArrived(YWConversation conversation, YWMessage message) {
        if (mLoggedIn) {
            for (IYWPushListener listener : mPushListeners) {
                if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
                    listener.onPushMessage(((YWTribeConversationBody) conversation.getConversationBody()).getTribe(), message);
                } else {
                    listener.onPushMessage(YWStandInServer.contactFor(mUserId, message.getAuthorUserId(), message.getAuthorAppkey()), message);
                }
            }
        }
        onUnreadChanged();
        if (mLoggedIn && mEnableNotification && conversation != mForegroundConversation && !muted(conversation)) {
            notify(conversation, message);
        }
    }

    public void disconnect(int code, String info) {
        mLoggedIn = false;
        for (IYWConnectionListener listener : mConnectionListeners) {
            listener.onDisconnect(code, info);
        }
    }

    private boolean muted(YWConversation conversation) {
        YWStandInServer.Mailbox mailbox = YWStandInServer.mailbox(mUserId);
        if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            return mailbox.tribeFlag(((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId()) != 2;
        }
        return conversation.getConversationType() == YWConversationType.P2P
                && mailbox.contactFlag(((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId()) == 1;
    }

    private void notify(YWConversation conversation, YWMessage message) {
        Application context = YWAPI.getApplication();
        if (context == null) {
            return;
        }
        if (mNotification == null) {
            mNotification = AdviceBinder.newAdvice(PointCutEnum.NOTIFICATION_POINTCUT, IMNotification.class);
            if (mNotification == null) {
                mNotification = new IMNotification(null);
            }
        }
        IMNotification advice = mNotification;
        if (advice.needQuiet(conversation, message)) {
            return;
        }
        int total = mConversationService.getAllUnreadCount();
        String tips = advice.getNotificationTips(conversation, message, total);
        if (!notEmpty(tips)) {
            tips = nameOf(conversation) + ": " + message.getSummary();
        }
        Intent intent = advice.getCustomNotificationIntent(conversation, message, total);
        if (intent == null) {
            intent = ChattingActivity.intentFor(context, mUserId, conversation.getConversationId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int icon = advice.getNotificationIconResID();
        String title = advice.getAppName();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(notEmpty(title) ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(tips)
                .setWhen(message.getTimeInMillisecond())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, conversation.getConversationId().hashCode(), intent, flags));
        String ticker = advice.getTicker(conversation, message, total);
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        int defaults = 0;
        if (advice.needSound(conversation, message)) {
            int sound = advice.getNotificationSoundResId();
            if (sound != 0) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }
        if (advice.needVibrator(conversation, message)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        manager.notify(conversation.getConversationId().hashCode(), builder.build());
    }

    private static boolean notEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    private static <T> void addOnce(List<T> list, T item) {
        if (item != null && !list.contains(item)) {
            list.add(item);
        }
    }

    private YWStandInServer.Mailbox mailbox() {
        return YWStandInServer.mailbox(mUserId);
    }

    private class LoginService implements IYWLoginService {

        /**
         * In this stub, login is decided in memory: the id must match the kit's own user, and the
         * password is checked against the local account table, where an id not seen before is
         * accepted with whatever password it brings. The SDK itself checks the account with its IM
         * service over the network.
         */
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            if (param == null || !notEmpty(param.getUserId()) || !notEmpty(param.getPassword())) {
                YWStandInServer.error(callback, 1, "账号或密码为空");
            } else if (!param.getUserId().equals(mUserId)) {
                YWStandInServer.error(callback, 2, "账号与登录的 IMKit 不符");
            } else if (!YWStandInServer.checkPassword(mUserId, param.getPassword())) {
                YWStandInServer.error(callback, 3, "密码错误");
            } else {
                mLoggedIn = true;
                YWAPI.setCurrentKit(YWIMKit.this);
                YWStandInServer.success(callback);
                YWStandInServer.post(YWIMKit.this::onUnreadChanged);
            }
        }

        @Override
        public void logout(IWxCallback callback) {
            mLoggedIn = false;
            YWStandInServer.success(callback);
        }

        @Override
        public void addConnectionListener(IYWConnectionListener listener) {
            addOnce(mConnectionListeners, listener);
        }
    }

    private class ConversationService implements IYWConversationService {

        private final YWConversationCreater mCreater = new YWConversationCreater() {
            @Override
            public YWConversation createConversationIfNotExist(IYWContact contact) {
                return mailbox().p2p(contact.getUserId(), contact.getAppKey());
            }

            @Override
            public YWConversation createConversationIfNotExist(String userId) {
                return mailbox().p2p(userId, "");
            }
        };

        @Override
        public YWConversation getConversationByConversationId(String conversationId) {
            return mailbox().find(conversationId);
        }

        @Override
        public YWConversation getConversationByUserId(String userId, String appKey) {
            YWConversation conversation = mailbox().find(userId);
            return conversation != null && conversation.getConversationType() == YWConversationType.P2P ? conversation : null;
        }

        @Override
        public YWConversationCreater getConversationCreater() {
            return mCreater;
        }

        @Override
        public YWConversation getTribeConversation(long tribeId) {
            return mailbox().tribe(tribeId);
        }

        @Override
        public void setTopConversation(YWConversation conversation) {
            conversation.setTop(true);
            YWStandInServer.post(YWIMKit.this::onConversationsChanged);
        }

        @Override
        public void removeTopConversation(YWConversation conversation) {
            conversation.setTop(false);
            YWStandInServer.post(YWIMKit.this::onConversationsChanged);
        }

        @Override
        public void markReaded(YWConversation conversation) {
            if (conversation != null && conversation.markRead()) {
                YWStandInServer.post(YWIMKit.this::onUnreadChanged);
            }
        }

        @Override
        public int getAllUnreadCount() {
            int count = 0;
            for (YWConversation conversation : mailbox().all()) {
                count += conversation.getUnreadCount();
            }
            return count;
        }

        @Override
        public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
            addOnce(mUnreadListeners, listener);
        }

        @Override
        public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
            mUnreadListeners.remove(listener);
        }

        @Override
        public void addPushListener(IYWPushListener listener) {
            addOnce(mPushListeners, listener);
        }

        @Override
        public void removePushListener(IYWPushListener listener) {
            mPushListeners.remove(listener);
        }
    }

    private class ContactService implements IYWContactService {

        @Override
        public IYWContact getContactProfileInfo(String userId, String appKey) {
            return YWStandInServer.contactFor(mUserId, userId, appKey);
        }

        @Override
        public IYWContact getWXIMContact(String userId) {
            if (YWStandInServer.profile(userId) == null && mailbox().find(userId) == null) {
                return null;
            }
            return YWStandInServer.contactFor(mUserId, userId, null);
        }

        @Override
        public void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback) {
            List<YWProfileInfo> profiles = new ArrayList<YWProfileInfo>();
            for (String userId : new ArrayList<String>(userIds)) {
                Contact profile = YWStandInServer.profile(userId);
                profiles.add(new YWProfileInfo(userId, profile == null ? "" : profile.getShowName(),
                        profile == null ? "" : profile.getAvatarPath()));
                if (profile != null && mCrossProfileCallback != null) {
                    final Contact updated = profile;
                    final IYWCrossContactProfileCallback cross = mCrossProfileCallback;
                    YWStandInServer.post(() -> cross.updateContactInfo(updated));
                }
            }
            YWStandInServer.success(callback, profiles);
        }

        @Override
        public void notifyContactProfileUpdate(String userId, String appKey) {
            YWStandInServer.post(YWIMKit.this::onConversationsChanged);
        }

        @Override
        public void clearContactInfoCache(String userId, String appKey) {
            YWStandInServer.post(YWIMKit.this::onConversationsChanged);
        }

        @Override
        public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
            mHeadClickListener = listener;
        }

        @Override
        public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
            mCrossProfileCallback = callback;
        }

        @Override
        public void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback) {
            mailbox().setRemark(userId, remark);
            YWStandInServer.post(YWIMKit.this::onConversationsChanged);
            YWStandInServer.success(callback);
        }

        @Override
        public int getMsgRecFlagForContact(IYWContact contact) {
            return contact == null ? 2 : mailbox().contactFlag(contact.getUserId());
        }

        @Override
        public void setContactMsgRecType(IYWContact contact, int flag, int timeout, IWxCallback callback) {
            if (contact == null) {
                YWStandInServer.error(callback, 1, "联系人为空");
                return;
            }
            mailbox().setContactFlag(contact.getUserId(), flag);
            YWStandInServer.success(callback);
        }

        @Override
        public void syncContacts(IWxCallback callback) {
            List<IYWContact> contacts = new ArrayList<IYWContact>();
            for (YWConversation conversation : mailbox().all()) {
                if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
                    contacts.add(((YWP2PConversationBody) conversation.getConversationBody()).getContact());
                }
            }
            YWStandInServer.success(callback, contacts);
        }
    }

    private class TribeService implements IYWTribeService {

        @Override
        public YWTribe getTribe(long tribeId) {
            return YWStandInServer.tribe(tribeId, mUserId);
        }

        /**
         * This and getAllTribesFromServer answer from the in-memory groups held in this process.
         * The result is posted to the main thread with no network request, unlike the SDK, which
         * asks its IM service.
         */
        @Override
        public void getMembersFromServer(IWxCallback callback, long tribeId) {
            ArrayList<IYWContact> members = new ArrayList<IYWContact>();
            for (String member : getTribe(tribeId).getMemberIds()) {
                members.add(YWStandInServer.contactFor(mUserId, member, null));
            }
            YWStandInServer.success(callback, members);
        }

        @Override
        public void getAllTribesFromServer(IWxCallback callback) {
            YWStandInServer.success(callback, YWStandInServer.tribesOf(mUserId));
        }

        @Override
        public void createTribe(IWxCallback callback, YWTribeCreationParam param) {
            YWTribe tribe = YWStandInServer.createTribe(mUserId, param.getTribeName(), param.getNotice(), param.getUsers());
            YWStandInServer.tribeLine(tribe, profileOf(mUserId, mAppKey).getShowName() + " 创建了群聊");
            YWStandInServer.success(callback, tribe);
        }

        @Override
        public void disbandTribe(IWxCallback callback, long tribeId) {
            YWStandInServer.disbandTribe(tribeId);
            YWStandInServer.success(callback);
        }

        @Override
        public void exitFromTribe(IWxCallback callback, long tribeId) {
            YWTribe tribe = getTribe(tribeId);
            YWStandInServer.leaveTribe(tribe, mUserId);
            YWStandInServer.tribeLine(tribe, profileOf(mUserId, mAppKey).getShowName() + " 退出了群聊");
            YWStandInServer.success(callback);
        }

        @Override
        public void inviteMembers(long tribeId, List<IYWContact> contacts, IWxCallback callback) {
            YWTribe tribe = getTribe(tribeId);
            for (IYWContact contact : contacts) {
                tribe.addMember(contact.getUserId());
                YWStandInServer.tribeLine(tribe, profileOf(contact.getUserId(), contact.getAppKey()).getShowName() + " 加入了群聊");
            }
            YWStandInServer.success(callback);
        }

        @Override
        public void expelMember(long tribeId, IYWContact contact, IWxCallback callback) {
            YWTribe tribe = getTribe(tribeId);
            if (contact == null || !tribe.isMember(contact.getUserId())) {
                YWStandInServer.error(callback, 1, "该用户不在群中");
                return;
            }
            YWStandInServer.leaveTribe(tribe, contact.getUserId());
            YWStandInServer.tribeLine(tribe, profileOf(contact.getUserId(), contact.getAppKey()).getShowName() + " 被移出了群聊");
            YWStandInServer.success(callback);
        }

        @Override
        public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
            setFlag(tribe, 1, callback);
        }

        @Override
        public void unblockTribe(YWTribe tribe, IWxCallback callback) {
            setFlag(tribe, 2, callback);
        }

        private void setFlag(YWTribe tribe, int flag, IWxCallback callback) {
            if (tribe == null) {
                YWStandInServer.error(callback, 1, "群不存在");
                return;
            }
            mailbox().setTribeFlag(tribe.getTribeId(), flag);
            YWStandInServer.success(callback);
        }
    }
}
