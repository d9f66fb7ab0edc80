/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 *
 * YWStandInServer is the stand-in's "IM server": it keeps, for this process, the IM accounts,
 * the users' profiles, the groups (tribes) and every user's conversations (a "mailbox" per IM
 * id), so that what one call changes the next call sees and a message one user sends reaches
 * the other user's (or every member's) conversation.
 *
 * Hook for the backend stand-in: the messages the app's backend sends (the system, activity,
 * training, order, rebate and after-sale conversations, friend requests, group invites...) and
 * what the backend knows of accounts, names and groups reach the kit through the static methods
 * under "hooks" below (setProfileSource: the users' names and heads, asked for when needed), or
 * all at once through load(json):
 *
 *   {"accounts": [{"im_id": "im1001", "password": "im-pass-1001"}],
 *    "contacts": [{"im_id": "order-70a1...", "app_key": "", "nick": "订单消息", "avatar": ""}],
 *    "tribes":   [{"tribe_id": 123456, "name": "我的群", "members": ["im1001", "im1002"]}],
 *    "messages": [{"from": "order-70a1...", "to": "im1001", "sub_type": 66,
 *                  "content": "{\"title\":..,\"content\":..,\"image_uri\":..,\"extra\":{..}}",
 *                  "summary": "您有一条订单消息"},
 *                 {"from": "im1002", "tribe_id": 123456, "sub_type": 0, "content": "大家好"}]}
 *
 * A message with "tribe_id" goes to every member of the group but its sender; one with
 * "custom_conversation" (an identity such as "sysTribe..." or "sysfrdreq...") to that custom
 * conversation of "to"; otherwise to the one-to-one conversation of "to" with "from". sub_type: 0 text, 1 picture URL, 2 voice
 * file, 8 address, 66 custom (17 in groups), whose content the app reads back as
 * YWMessage.getContent() = {"customize": content, "summary": summary}.
 */
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class YWStandInServer {

    private static final Map<String, String> sPasswords = new HashMap<String, String>();
    private static final Map<String, Contact> sProfiles = new HashMap<String, Contact>();
    private static final Map<Long, YWTribe> sTribes = new LinkedHashMap<Long, YWTribe>();
    private static final Map<String, Mailbox> sMailboxes = new HashMap<String, Mailbox>();
    private static long sNextTribeId = 900000001L;
    private static java.util.function.Function<String, Contact> sProfileSource;
    private static Handler sMainHandler;

    private YWStandInServer() {
    }

    // ---- hooks (for the backend stand-in) ----

    /** An IM account and its password; a login with another password fails. */
    public static synchronized void registerAccount(String imId, String password) {
        sPasswords.put(imId, password);
    }

    /** A user's nick name and head, as every user of the kit sees them. */
    public static synchronized void putContact(String imId, String appKey, String nick, String avatarUrl) {
        sProfiles.put(imId, new Contact(imId, appKey, nick, avatarUrl));
        YWIMKit current = YWAPI.getCurrentKit();
        if (current != null) {
            post(current::onConversationsChanged);
        }
    }

    /**
     * Where the server gets the profile (nick name, head) of an account it holds none for, as the
     * real service has them from the app's server; the source answers null for an unknown account.
     */
    public static synchronized void setProfileSource(java.util.function.Function<String, Contact> source) {
        sProfileSource = source;
    }

    /** A group as the backend knows it: its name and members. */
    public static void putTribe(long tribeId, String name, List<String> memberImIds) {
        YWTribe tribe = tribe(tribeId, null);
        tribe.setTribeName(name);
        tribe.setMembers(memberImIds);
    }

    /** A message from fromImId (a user or a system account) to toImId's one-to-one conversation. */
    public static void deliverMessage(String fromImId, String toImId, int subType, String content, String summary) {
        String appKey = appKeyOf(fromImId);
        mailbox(toImId).p2p(fromImId, appKey).receiveFrom(fromImId, appKey,
                YWMessageChannel.createServerMessage(subType, content, summary));
    }

    /**
     * A message to a custom conversation of toImId (identity e.g. "sysTribe..." for group notices,
     * "sysfrdreq..." for friend requests), from the system account fromImId.
     */
    public static void deliverCustomConversationMessage(String identity, String toImId, String fromImId,
                                                        int subType, String content, String summary) {
        mailbox(toImId).custom(identity).receiveFrom(fromImId, appKeyOf(fromImId),
                YWMessageChannel.createServerMessage(subType, content, summary));
    }

    /** A message from fromImId to every other member of the group. */
    public static void deliverTribeMessage(long tribeId, String fromImId, int subType, String content, String summary) {
        String appKey = appKeyOf(fromImId);
        int type = subType == 66 ? 17 : subType;
        for (String member : tribe(tribeId, null).getMemberIds()) {
            if (!member.equals(fromImId)) {
                mailbox(member).tribe(tribeId).receiveFrom(fromImId, appKey,
                        YWMessageChannel.createServerMessage(type, content, summary));
            }
        }
    }

    /** The IM account logged in elsewhere: its kit is disconnected with code -3. */
    public static void kickOff(String imId) {
        final YWIMKit kit = YWAPI.findKit(imId);
        if (kit != null && kit.isLoggedIn()) {
            post(() -> kit.disconnect(-3, "您的账号已在其他设备登录"));
        }
    }

    /** Accounts, contacts, groups and messages in one JSON object (see the top of this file). */
    public static void load(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        JSONArray accounts = data.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            registerAccount(a.getString("im_id"), a.getString("password"));
        }
        JSONArray contacts = data.optJSONArray("contacts");
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            putContact(c.getString("im_id"), c.optString("app_key"), c.optString("nick"), c.optString("avatar"));
        }
        JSONArray tribes = data.optJSONArray("tribes");
        for (int i = 0; tribes != null && i < tribes.length(); i++) {
            JSONObject t = tribes.getJSONObject(i);
            List<String> members = new ArrayList<String>();
            JSONArray ids = t.optJSONArray("members");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                members.add(ids.getString(j));
            }
            putTribe(t.getLong("tribe_id"), t.optString("name"), members);
        }
        JSONArray messages = data.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (m.has("custom_conversation")) {
                deliverCustomConversationMessage(m.getString("custom_conversation"), m.getString("to"),
                        m.optString("from"), m.optInt("sub_type"), m.optString("content"), m.optString("summary"));
            } else if (m.has("tribe_id")) {
                deliverTribeMessage(m.getLong("tribe_id"), m.getString("from"), m.optInt("sub_type"),
                        m.optString("content"), m.optString("summary"));
            } else {
                deliverMessage(m.getString("from"), m.getString("to"), m.optInt("sub_type"),
                        m.optString("content"), m.optString("summary"));
            }
        }
    }

    // ---- stand-in internals ----

    /** A new account is taken in with its password; a known one must match it. */
    static synchronized boolean checkPassword(String imId, String password) {
        String known = sPasswords.get(imId);
        if (known == null) {
            sPasswords.put(imId, password);
            return true;
        }
        return known.equals(password);
    }

    public static synchronized Mailbox mailbox(String ownerId) {
        Mailbox mailbox = sMailboxes.get(ownerId);
        if (mailbox == null) {
            mailbox = new Mailbox(ownerId);
            sMailboxes.put(ownerId, mailbox);
        }
        return mailbox;
    }

    /** The profile the server knows for a user (put in, else from the profile source), or null. */
    public static Contact profile(String userId) {
        java.util.function.Function<String, Contact> source;
        synchronized (YWStandInServer.class) {
            Contact known = sProfiles.get(userId);
            if (known != null || sProfileSource == null) {
                return known;
            }
            source = sProfileSource;
        }
        // asked outside the lock: the source takes the backend's own
        return source.apply(userId);
    }

    private static synchronized String appKeyOf(String userId) {
        Contact profile = sProfiles.get(userId);
        return profile == null ? "" : profile.getAppKey();
    }

    /** A user as ownerId sees it: the remark ownerId gave, else the nick name. */
    public static IYWContact contactFor(String ownerId, String userId, String appKey) {
        Contact profile = profile(userId);
        String remark = mailbox(ownerId).remark(userId);
        String name = remark.length() > 0 ? remark : profile == null ? "" : profile.getShowName();
        String key = appKey != null && appKey.length() > 0 ? appKey : profile == null ? "" : profile.getAppKey();
        return new Contact(userId, key, name, profile == null ? "" : profile.getAvatarPath());
    }

    /** The group; one not known yet is made, taking in userId (when not null) as a member. */
    public static YWTribe tribe(long tribeId, String userId) {
        YWTribe tribe;
        synchronized (YWStandInServer.class) {
            tribe = sTribes.get(tribeId);
            if (tribe == null) {
                tribe = new YWTribe(tribeId, "", false);
                sTribes.put(tribeId, tribe);
            }
        }
        if (userId != null) {
            tribe.admitIfOpen(userId);
        }
        return tribe;
    }

    static YWTribe createTribe(String ownerId, String name, String notice, List<String> users) {
        YWTribe tribe;
        synchronized (YWStandInServer.class) {
            while (sTribes.containsKey(sNextTribeId)) {
                sNextTribeId++;
            }
            tribe = new YWTribe(sNextTribeId++, name, true);
            sTribes.put(tribe.getTribeId(), tribe);
        }
        tribe.setNotice(notice);
        List<String> members = new ArrayList<String>();
        members.add(ownerId);
        members.addAll(users);
        tribe.setMembers(members);
        return tribe;
    }

    static void disbandTribe(long tribeId) {
        YWTribe tribe;
        synchronized (YWStandInServer.class) {
            tribe = sTribes.remove(tribeId);
        }
        if (tribe != null) {
            for (String member : tribe.getMemberIds()) {
                leaveTribe(tribe, member);
            }
        }
    }

    /** The user leaves the group, and the group's conversation leaves the user's list. */
    static void leaveTribe(YWTribe tribe, String userId) {
        tribe.removeMember(userId);
        mailbox(userId).remove("tribe" + tribe.getTribeId());
        final YWIMKit kit = YWAPI.findKit(userId);
        if (kit != null) {
            post(kit::onUnreadChanged);
        }
    }

    /** A grey line in every member's conversation of the group (members changed). */
    static void tribeLine(YWTribe tribe, String text) {
        for (String member : tribe.getMemberIds()) {
            mailbox(member).tribe(tribe.getTribeId()).addSystemLine(text);
        }
    }

    static synchronized List<YWTribe> tribesOf(String userId) {
        List<YWTribe> tribes = new ArrayList<YWTribe>();
        for (YWTribe tribe : sTribes.values()) {
            if (tribe.isMember(userId)) {
                tribes.add(tribe);
            }
        }
        return tribes;
    }

    /** The conversations a message sent in the given one reaches (of the other user / members). */
    public static List<YWConversation> recipientsOf(YWConversation from) {
        List<YWConversation> targets = new ArrayList<YWConversation>();
        String owner = from.getOwnerId();
        if (from.getConversationType() == YWConversationType.P2P) {
            IYWContact peer = ((YWP2PConversationBody) from.getConversationBody()).getContact();
            YWIMKit kit = YWAPI.findKit(owner);
            targets.add(mailbox(peer.getUserId()).p2p(owner, kit == null ? "" : kit.getAppKey()));
        } else if (from.getConversationType() == YWConversationType.Tribe) {
            YWTribe tribe = ((YWTribeConversationBody) from.getConversationBody()).getTribe();
            for (String member : tribe.getMemberIds()) {
                if (!member.equals(owner)) {
                    targets.add(mailbox(member).tribe(tribe.getTribeId()));
                }
            }
        }
        return targets;
    }

    /** Runs on the main thread, after the current call. */
    public static void post(Runnable runnable) {
        synchronized (YWStandInServer.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }

    public static void success(final IWxCallback callback, final Object... result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    public static void error(final IWxCallback callback, final int code, final String info) {
        if (callback != null) {
            post(() -> callback.onError(code, info));
        }
    }

    /** One user's conversations, remarks and message settings. */
    public static final class Mailbox {

        private final String mOwnerId;
        private final Map<String, YWConversation> mConversations = new LinkedHashMap<String, YWConversation>();
        private final Map<String, String> mRemarks = new HashMap<String, String>();
        private final Map<String, Integer> mContactFlags = new HashMap<String, Integer>();
        private final Map<Long, YWTribeSettingsModel> mTribeSettings = new ConcurrentHashMap<Long, YWTribeSettingsModel>();

        Mailbox(String ownerId) {
            mOwnerId = ownerId;
        }

        public synchronized YWConversation find(String conversationId) {
            return conversationId == null ? null : mConversations.get(conversationId);
        }

        public synchronized YWConversation p2p(String userId, String appKey) {
            YWConversation conversation = mConversations.get(userId);
            if (conversation == null) {
                conversation = new Conversation(mOwnerId, userId, YWConversationType.P2P,
                        new YWP2PConversationBody(mOwnerId, userId, appKey));
                mConversations.put(userId, conversation);
            }
            return conversation;
        }

        public YWConversation tribe(long tribeId) {
            YWTribe tribe = YWStandInServer.tribe(tribeId, mOwnerId);
            synchronized (this) {
                String id = "tribe" + tribeId;
                YWConversation conversation = mConversations.get(id);
                if (conversation == null) {
                    conversation = new Conversation(mOwnerId, id, YWConversationType.Tribe,
                            new YWTribeConversationBody(tribe));
                    mConversations.put(id, conversation);
                }
                return conversation;
            }
        }

        public synchronized YWConversation custom(String identity) {
            YWConversation conversation = mConversations.get(identity);
            if (conversation == null) {
                conversation = new Conversation(mOwnerId, identity, YWConversationType.Custom,
                        new YWCustomConversationBody(identity));
                mConversations.put(identity, conversation);
            }
            return conversation;
        }

        public synchronized void remove(String conversationId) {
            mConversations.remove(conversationId);
        }

        /** Top conversations first (latest set first), then the most recently active. */
        public synchronized List<YWConversation> all() {
            List<YWConversation> list = new ArrayList<YWConversation>(mConversations.values());
            Collections.sort(list, new Comparator<YWConversation>() {
                @Override
                public int compare(YWConversation a, YWConversation b) {
                    if (a.getTopTime() != b.getTopTime()) {
                        return Long.compare(b.getTopTime(), a.getTopTime());
                    }
                    return Long.compare(b.getLastTime(), a.getLastTime());
                }
            });
            return list;
        }

        public synchronized String remark(String userId) {
            String remark = mRemarks.get(userId);
            return remark == null ? "" : remark;
        }

        public synchronized void setRemark(String userId, String remark) {
            mRemarks.put(userId, remark == null ? "" : remark);
        }

        public synchronized int contactFlag(String userId) {
            Integer flag = mContactFlags.get(userId);
            return flag == null ? 2 : flag;
        }

        public synchronized void setContactFlag(String userId, int flag) {
            mContactFlags.put(userId, flag);
        }

        public Map<Long, YWTribeSettingsModel> tribeSettings() {
            return mTribeSettings;
        }

        public int tribeFlag(long tribeId) {
            YWTribeSettingsModel model = mTribeSettings.get(tribeId);
            return model == null ? 2 : model.getFlag();
        }

        public void setTribeFlag(long tribeId, int flag) {
            mTribeSettings.put(tribeId, new YWTribeSettingsModel(tribeId, flag));
        }
    }
}
