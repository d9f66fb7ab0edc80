/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * PointCutEnum: the points of the kit the app can customise.
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    /** the chat screen's look (IMChattingPageUI) */
    CHATTING_FRAGMENT_UI_POINTCUT,
    /** the chat screen's actions (IMChattingPageOperateion) */
    CHATTING_FRAGMENT_OPERATION_POINTCUT,
    /** the conversation list (IMConversationListOperation) */
    CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
    /** new-message notifications (IMNotification) */
    NOTIFICATION_POINTCUT,
    /** global switches (YWSDKGlobalConfig) */
    YWSDK_GLOBAL_CONFIG_POINTCUT
}
