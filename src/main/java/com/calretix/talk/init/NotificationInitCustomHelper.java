/*
 * Customises the IM kit's new-message notifications: static flags decide quiet, vibration and
 * sound for every conversation, getNotificationTips takes the text from a push_content field
 * nested in the message JSON, and getCustomNotificationIntent picks the screen a tap opens from
 * the app type and the sender's user id. The flags are static, so init() and the setters on any
 * instance change what every instance reports. init() loads the stored sound and vibration
 * settings only once LoginHelper holds an IM kit. Three sender ids skip a direct screen: their
 * message is saved to SharePreferenceMsg and the Intent goes to a loading screen flagged with
 * messageGO.
 */
package com.calretix.talk.init;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.calretix.talk.R;
import com.calretix.talk.chat.CommonNewMaoYouActivity;
import com.calretix.talk.chat.group.MsgGroupInviteList;
import com.calretix.talk.imcore.ConversationCustomHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.sysmessage.activity.CommonActivityMsgActivity;
import com.calretix.talk.sysmessage.activity.CommonMsgAfterActivity;
import com.calretix.talk.sysmessage.activity.CommonOrderMsgActivity;
import com.calretix.talk.sysmessage.activity.CommonPointBackMsgActivity;
import com.calretix.talk.sysmessage.model.ActivityMsgData;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.SharePreferenceMsg;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.v2.m_show.msg_second.MsgLikeListActivty;
import com.calretix.talk.v2.m_show.msg_second.MsgPingLunListActivty;
import com.calretix.talk.v2.m_show.msg_second.MsgYinXiangListActivty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IMNotification 的扩展，用于自定制IM的新消息提示
 */
public class NotificationInitCustomHelper extends IMNotification {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Static and false by default, so one setNeedQuiet call silences every conversation until it
     * is set back.
     */
    private static boolean mNeedQuiet;
    /**
     * True until init() or a setter replaces it, so vibration is on if init() never finds an IM
     * kit.
     */
    private static boolean mNeedVibrator = true;
    private static boolean mNeedSound = true;
    /**
     * Holds only the last count read in getCustomNotificationIntent; the stored count in
     * SharePreferenceMsg is the real total.
     */
    private int receiveCount;

    public NotificationInitCustomHelper(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * Does nothing when the IM kit is still null, which leaves the default flags in place. A
     * stored value turns its flag on only when it is exactly 1, so 0, 2 or any other value turns
     * it off.
     */
    public static void init() {
        YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        if (imKit != null) {
            imKit.setEnableNotification(true);
            mNeedSound = SimpleKVStore.getNeedSound() == 1;
            mNeedVibrator = SimpleKVStore.getNeedVibration() == 1;
        }
    }

    /**
     * These setters write static fields, so the change reaches all instances and all conversations
     * at once.
     */
    public void setNeedQuiet(boolean needQuiet) {
        mNeedQuiet = needQuiet;
    }

    public void setNeedVibrator(boolean needVibrator) {
        mNeedVibrator = needVibrator;
    }

    public void setNeedSound(boolean needSound) {
        mNeedSound = needSound;
    }

    @Override
    /**
     * 某一个会话是否需要静音，true静音,false不静音
     */
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        // Both parameters are ignored, so every conversation and message gets the same answer.
        return mNeedQuiet;
    }

    @Override
    // 是否需要震动,true震动,false不震动
    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return mNeedVibrator;
    }

    @Override
    // 是否需要声音,true声音,false无声音
    public boolean needSound(YWConversation conversation, YWMessage message) {
        return mNeedSound;
    }

    @Override
    // 获取自定义的消息提示,如果不想使用自定义消息提示则返回null
    public String getTicker(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        return null;
    }

    /**
     * The conversation must be non-null because its id is read before the try block. A message
     * such as {"customize":"{\"push_content\":\"hi\"}"} returns "hi".
     */
    @Override
    public String getNotificationTips(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        String conversationId = conversation.getConversationId();
        BaseLogUtils.d("imdebug", "getNotificationTips, conversation = " + conversation + ", conversation's id = " + conversationId + "，totalUnReadCount = " + totalUnReadCount);
        try {
            String messageContent = message.getContent();
            // Plain text that is not a JSON object throws JSONException here, which is caught
            // below and ends in a null result.
            JSONObject jsonObject = new JSONObject(messageContent);
            if (jsonObject.has("customize")) {
                String customize = CommonUtil.getString(jsonObject, "customize");
                TConstants.printLogD(TAG, "getNotificationTips", "customize = " + customize);
                JSONObject customizeJS = new JSONObject(customize);
                // A customize object without push_content returns null at once.
                if (customizeJS.has("push_content")) {
                    String pushContent = CommonUtil.getString(customizeJS, "push_content");
                    // An empty push_content is not returned and falls through to the final null.
                    if (!StringUtils.isEmpty(pushContent)) {
                        return pushContent;
                    }
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        // 选择回到首页进入不同的tab下

        receiveCount = SharePreferenceMsg.getInstance(ApplicationInit.getContext()).getMsgCount();
        // The count rises by one on every call, before any routing, so it also rises for senders
        // that end with a null result.
        SharePreferenceMsg.getInstance(ApplicationInit.getContext()).setMsgCount(receiveCount + 1);
        String conversationId = conversation.getConversationId();
        String userId = ConversationCustomHelper.getInstance().getUserIdFromConversation(conversation);


        //APP_TYPE 1代表卡乐猫 APP_TYPE 2代表喵秘
        Intent it;
        // For APP_TYPE_MIAOMI every notification opens the home screen with pageindex 2, whatever
        // the sender.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
            it = new Intent();
            // The target is named by a string, not a class literal, so a renamed or moved
            // HomeActivity2 fails only when the Intent is started.
            it.setClassName(ApplicationInit.getContext(), "com.dorberix.cn.homepage.HomeActivity2");
            it.putExtra("pageindex", 2);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return it;
        } else {
            //回退跳转到各自对应的人界面去
            if (userId.equals("system-54b53072540eeeb8f8e9343e71f28176")) {  //系统消息
                return gotoActivityByMsg(message, conversationId, 1);
            } else if (userId.equals("activity-69a256025f66e4ce5d15c9dd7225d357")) {  //活动消息

                return gotoActivityByMsg(message, conversationId, 2);

            } else if (userId.equals("aftersale-2659af2839f42746d43ea25543db3744")) {  //售后消息
                it = new Intent();
                // This branch runs only when the type is not APP_TYPE_MIAOMI, so the else path
                // with message_type 4 needs a third app type.
                if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
                    it.setClass(ApplicationInit.getContext(), CommonMsgAfterActivity.class);
                } else {
                    it.setClass(ApplicationInit.getContext(), CommonActivityMsgActivity.class);
                    it.putExtra("message_type", 4);
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because the Intent is started from the
                // application context, not from an Activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("conversation_id", conversationId);
            } else if (userId.equals("rebates-5862cab7436152bb9726585397fb1db9")) {  //积分消息
                it = new Intent();
                it.setClass(ApplicationInit.getContext(), CommonPointBackMsgActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("conversation_id", conversationId);
            } else if (userId.equals("order-70a17ffa722a3985b86d30b034ad06d7")) {  //订单消息
                it = new Intent();
                it.setClass(ApplicationInit.getContext(), CommonOrderMsgActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("conversation_id", conversationId);
            } else if (userId.equals("training-c185ddac8b5a8f5aa23c5b80bc12d214")) {  //学院
                return gotoActivityByMsg(message, conversationId, 3);

            } else if (userId.equals("friendrequest-cf1a1a21c5b3faec14d46f8099f0648a")) {  //添加猫友
                // From here on the list screens get no conversation_id extra.
                it = new Intent();
                it.setClass(ApplicationInit.getContext(), CommonNewMaoYouActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (userId.equals("like-9-be1ab1632e4285edc3733b142935c60b")) { // 喜欢列表
                it = new Intent();
                it.setClass(ApplicationInit.getContext(), MsgLikeListActivty.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (userId.equals("comment-8-06d4cd63bde972fc66a0aed41d2f5c51")) { // 评论列表
                it = new Intent();
                it.setClass(ApplicationInit.getContext(), MsgPingLunListActivty.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (userId.equals("impressionevaluate-10-b18beb30d54efac8f82eb8a15f13e367")) { // 印象列表
                it = new Intent();
                it.setClass(ApplicationInit.getContext(), MsgYinXiangListActivty.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (userId.equals("chatgroup-11-34f43d8167161559a7f3c9fbf02d11de")) { // 群邀请列表
                it = new Intent();
                it.setClass(ApplicationInit.getContext(), MsgGroupInviteList.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Any other sender gets no custom Intent.
                return null;
            }
            return it;
        }
    }


    /**
     * The message type and raw content are saved before the Intent is built, so they are stored by
     * the time the loading screen starts. The conversationId argument is not put into the Intent.
     */
    private Intent gotoActivityByMsg(YWMessage message, String conversationId, int messageType) {
        String messageContent = message.getContent();
        setSharePreferenceMessage(messageType, messageContent);
        Intent it = new Intent();
        it.putExtra("messageGO", true);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        it.setClassName(ApplicationInit.getContext(), "com.calretix.thalassa.ui." + "LoadingActivity");
        return it;
    }

    private void setSharePreferenceMessage(int messageType, String msgContent) {
        // Content is written first and the type second.
        SharePreferenceMsg shareP = new SharePreferenceMsg(ApplicationInit.getContext());
        shareP.setMsgContent(msgContent);
        shareP.setMsgType(messageType);


    }

    /**
     * Parses content into a customize object and reads title, content, image_uri and an extra
     * string, which CommonUtil.fromJsonDate turns into ActivityMsgData.Extra. Any exception, such
     * as non-JSON content, returns null instead of a half-filled item.
     */
    private ActivityMsgData getMessageData(String content) {
        ActivityMsgData item = new ActivityMsgData();
        try {
            TConstants.printLogD(TAG, "getMessageData", ", content = " + content);
            JSONObject object = new JSONObject(content);
            String customize = CommonUtil.getString(object, "customize");
            TConstants.printLogD(TAG, "getMessageData", ",customize = " + customize);

            JSONObject customizeJsonObject = new JSONObject(customize);
            String title = CommonUtil.getString(customizeJsonObject, "title");
            String contentData = CommonUtil.getString(customizeJsonObject, "content");
            String image_uri = CommonUtil.getString(customizeJsonObject, "image_uri");
            String extraJsonStr = CommonUtil.getString(customizeJsonObject, "extra");
            TConstants.printLogD(TAG, "getMessageData", ",extra = " + extraJsonStr);

            ActivityMsgData.Extra extra = CommonUtil.fromJsonDate(extraJsonStr, ActivityMsgData.Extra.class);

            item.setTitle(title);
            item.setContent(contentData);
            item.setImage_uri(image_uri);
            item.setExtra(extra);
        } catch (Exception e) {
            e.printStackTrace();
            TConstants.printLogD(TAG, "getMessageData", ", Exception = " + e.getMessage());
            item = null;
        }
        return item;

    }

    @Override
    public int getNotificationIconResID() {
        // Only APP_TYPE_CALRETIX gets klm_app_icon; every other app type gets miaomi_app_icon.
        return AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX ? R.drawable.klm_app_icon : R.drawable.miaomi_app_icon;
    }

    @Override
    /**
     * 获取自定义的铃声资源ID
     */
    public int getNotificationSoundResId() {
        // No Android resource id is 0, so no custom sound resource is given.
        return 0;
    }

    @Override
    public String getAppName() {
        // As with the icon, only APP_TYPE_CALRETIX gets the first name and every other type gets
        // the second.
        return AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX ? "卡乐猫" : "喵秘";
    }

}
