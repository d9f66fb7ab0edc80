/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IMNotification: how a new message is notified. The defaults give the kit's notification.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMNotification {

    public IMNotification(Pointcut pointcut) {
    }

    /** True: no notification for this message. */
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    /** The ticker text; null for none. */
    public String getTicker(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        return null;
    }

    /** The notification's text; null for the sender's name and the message. */
    public String getNotificationTips(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        return null;
    }

    /** What a tap on the notification opens; null for the chat screen. */
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        return null;
    }

    /** The small icon; 0 for the app's icon. */
    public int getNotificationIconResID() {
        return 0;
    }

    /** A raw sound resource; 0 for the default sound. */
    public int getNotificationSoundResId() {
        return 0;
    }

    /** The notification's title; null for the app's label. */
    public String getAppName() {
        return null;
    }
}
