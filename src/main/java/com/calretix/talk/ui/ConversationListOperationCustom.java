/*
 * Customizes how the IM SDK's conversation list behaves, through the pointcut handed to the base
 * class. The head path, default head and name hooks return fixed values ("", 0 and null) for every
 * conversation, and the long-click hook only logs and returns false. onItemClick does the real
 * work. It marks the clicked conversation read, then routes by the sender's user id to a fixed
 * screen for each system sender. If no sender matches, it routes custom conversations by the
 * prefix of their identity. It returns true when it opened a screen and false when it did not.
 */
package com.calretix.talk.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.calretix.talk.chat.CommonNewMaoYouActivity;
import com.calretix.talk.chat.group.MsgGroupInviteList;
import com.calretix.talk.chat.group.TribeSystemMessageActivity;
import com.calretix.talk.imcore.ConversationCustomHelper;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.sysmessage.activity.CommonActivityMsgActivity;
import com.calretix.talk.sysmessage.activity.CommonMsgAfterActivity;
import com.calretix.talk.sysmessage.activity.CommonOrderMsgActivity;
import com.calretix.talk.sysmessage.activity.CommonPointBackMsgActivity;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.v2.m_show.msg_second.MsgLikeListActivty;
import com.calretix.talk.v2.m_show.msg_second.MsgPingLunListActivty;
import com.calretix.talk.v2.m_show.msg_second.MsgYinXiangListActivty;

public class ConversationListOperationCustom extends IMConversationListOperation {

    private static final String TAG = "ConversationListOperationCustom";

    /**
     * The pointcut goes straight to the SDK base class; this class keeps no state of its own.
     */
    public ConversationListOperationCustom(Pointcut pointcut) {
        super(pointcut);
    }
    
    /**
     * Returns the empty string for every conversation, Tribe included, since the Tribe branch has
     * no body.
     */
    @Override
    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        if (conversation.getConversationType() == YWConversationType.Tribe) {
        }
        return "";
    }
    
    /**
     * 自定义会话列表显示图片
     */
    @Override
    public int getConversationDefaultHead(Fragment person_listFragment,
            YWConversation conversation) {
        // Logs each call, then returns 0 whatever the conversation type.
        Log.d("robson", "getConversationDefaultHead");
        if (conversation.getConversationType() == YWConversationType.Custom) {
            YWCustomConversationBody body = (YWCustomConversationBody) conversation
                    .getConversationBody();
        }
        return 0;
    }
    
    /**
     * 自定义会话列表名字
     */
    @Override
    public String getConversationName(final Fragment fragment,
            final YWConversation conversation) {
        // Returns null for every conversation.
        return null;
    }
    
    /**
     * 自定义会话列表点击事件
     */
    @Override
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        String conversationId = conversation.getConversationId();
        // Casts to the SDK's Conversation class, so any other YWConversation implementation throws
        // ClassCastException here; the value is used only for logging.
        String userId = ((Conversation)conversation).getUserId();
        TConstants.printLogD(TAG, "robson", "onItemClick, conversation = "
                + conversation + ", conversation's id = " + conversationId
                + ", userId = " + userId);

        // This id drives the routing below; an empty result skips the sender checks and goes
        // straight to the identity-prefix checks.
        String userID = ConversationCustomHelper.getInstance().getUserIdFromConversation(conversation);
        BaseLogUtils.e("http_log", "发送者的USERID = " + userID);

        ConversationCustomHelper helper = new ConversationCustomHelper();

        // Marking read comes before routing, so the unread state is cleared even when the method
        // returns false.
        helper.getConversationService().markReaded(conversation);

        if (!StringUtils.isEmpty(userID)) {

            // Each sender is matched by exact string equality against a fixed id. Several senders
            // share CommonActivityMsgActivity and are told apart by message_type: system 1,
            // activity 2, training 3, and after-sale 4 outside the APP_TYPE_CALRETIX app.
            if (userID.equals("system-54b53072540eeeb8f8e9343e71f28176")) {
                // 系统消息
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), CommonActivityMsgActivity.class);
                intent.putExtra("message_type", 1);
                intent.putExtra("conversation_id", conversationId);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("activity-69a256025f66e4ce5d15c9dd7225d357")) {
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), CommonActivityMsgActivity.class);
                intent.putExtra("message_type", 2);
                intent.putExtra("conversation_id", conversationId);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("aftersale-2659af2839f42746d43ea25543db3744")) {
                // 售后通知
                Intent intent = new Intent();
                // In the APP_TYPE_CALRETIX app, after-sale opens its own screen and gets no
                // message_type; any other app type reuses the shared screen with type 4.
                if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
                    intent.setClass(fragment.getActivity(), CommonMsgAfterActivity.class);
                } else {
                    intent.setClass(fragment.getActivity(), CommonActivityMsgActivity.class);
                    intent.putExtra("message_type", 4);
                }
                intent.putExtra("conversation_id", conversationId);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("rebates-5862cab7436152bb9726585397fb1db9")) {
                // 返利
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), CommonPointBackMsgActivity.class);
                intent.putExtra("conversation_id", conversationId);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("order-70a17ffa722a3985b86d30b034ad06d7")) {
                // 订单
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), CommonOrderMsgActivity.class);
                intent.putExtra("conversation_id", conversationId);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("training-c185ddac8b5a8f5aa23c5b80bc12d214")) {
                // 培训
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), CommonActivityMsgActivity.class);
                intent.putExtra("message_type", 3);
                intent.putExtra("conversation_id", conversationId);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("friendrequest-cf1a1a21c5b3faec14d46f8099f0648a")) {
                // 新的喵友
                Intent intent = new Intent();
                // The friend-request, like, comment, impression and group-invite screens get no
                // conversation_id extra.
                intent.setClass(fragment.getActivity(), CommonNewMaoYouActivity.class);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("like-9-be1ab1632e4285edc3733b142935c60b")) {
                // 新的赞
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), MsgLikeListActivty.class);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("comment-8-06d4cd63bde972fc66a0aed41d2f5c51")) {
                // 新评论
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), MsgPingLunListActivty.class);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("impressionevaluate-10-b18beb30d54efac8f82eb8a15f13e367")) {
                // 新印象
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), MsgYinXiangListActivty.class);
                fragment.getActivity().startActivity(intent);
                return true;
            } else if (userID.equals("chatgroup-11-34f43d8167161559a7f3c9fbf02d11de")) {
                // 群邀请
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), MsgGroupInviteList.class);
                fragment.getActivity().startActivity(intent);
                return true;
            }
          
        }

        // Custom conversations are then routed by their body identity. conversationId is reused to
        // hold that identity, so the sysTribe branch passes the real id from
        // conversation.getConversationId().
        if (conversation.getConversationType() == YWConversationType.Custom) {
            YWCustomConversationBody body = (YWCustomConversationBody) conversation.getConversationBody();
            conversationId = body.getIdentity();
            
            // startsWith needs a non-null identity; a Custom body without one would throw here.
            if (conversationId.startsWith("sysTribe")) {
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), TribeSystemMessageActivity.class);
                intent.putExtra("conversation_id", conversation.getConversationId());
                fragment.getActivity().startActivity(intent);
                
                return true;
            } else if (conversationId.startsWith("sysfrdreq")) {
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), CommonNewMaoYouActivity.class);
                fragment.getActivity().startActivity(intent);
                return true;
            }
        }
        
        // Returning false reports that this method did not open a screen.
        return false;
        
    }

    @Override
    public boolean onConversationItemLongClick(Fragment fragment,
            YWConversation conversation) {
        // Only logs the click; returning false reports that it was not handled here.
        Log.d("robson", "onConversationItemLongClick, conversation's id = "
                + conversation.getConversationId() + ", conversationType = "
                + conversation.getConversationType());
        return false;
    }

}
