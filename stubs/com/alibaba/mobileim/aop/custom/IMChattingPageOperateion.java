/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IMChattingPageOperateion: the chat screen's actions and custom message rows. The defaults
 * leave everything to the kit (false / null / 0 / -1 mean "the kit's own").
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

public class IMChattingPageOperateion {

    public IMChattingPageOperateion(Pointcut pointcut) {
    }

    /** A tap on a link in a message; true when handled, false opens the browser. */
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }

    /** Whether the kit's own "+" items (camera, album, video) are offered. */
    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    /** True when handled; false does the kit's action (preview a picture, play a voice). */
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    /** True when handled; false shows the kit's menu (copy, delete). */
    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
        return false;
    }

    /** The quick-reply button's icon; 0 hides it. */
    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** The voice button's icon; 0 hides it. */
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return null;
    }

    /** A view shown under a message with a link; null for none. */
    public View getCustomUrlView(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return null;
    }

    /** Whether voices play through the earpiece. */
    public boolean useInCallMode(Fragment fragment, YWMessage message) {
        return false;
    }

    /** Text sent as soon as the chat opens; null for none. */
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** A message sent as soon as the chat opens; null for none. */
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isConversationFirstCreated) {
        return null;
    }

    /** How many row types getCustomView draws (types 0 .. count-1). */
    public int getCustomViewTypeCount() {
        return 0;
    }

    /** The custom row type of a message; -1 for the kit's own row. */
    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    public boolean needHideHead(int viewType) {
        return false;
    }

    public boolean needHideName(int viewType) {
        return false;
    }

    /** The row of a custom type; null for the kit's own row. */
    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
        return null;
    }

    /** Whether a double tap on a text message shows it enlarged. */
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return true;
    }

    /** A tap on a number in a message; true when handled, false dials it. */
    public boolean onNumberClick(Activity activity, String clickString, View widget) {
        return false;
    }

    /** The "+" panel's items, given the kit's; returning the list unchanged keeps them. */
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, YWConversation conversation, List<ReplyBarItem> replyBarItemList) {
        return replyBarItemList;
    }

    /** A result for the chat screen; true when handled (messages to send go into messageList). */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> messageList) {
        return false;
    }

    /** The time shown over a message (longTime: milliseconds); null for the kit's, "" for none. */
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String longTime) {
        return null;
    }

    /** The text of a system line in the chat (e.g. someone joined the group); null for the kit's. */
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {
        return null;
    }
}
