package com.calretix.talk.init;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.calretix.talk.ui.ChattingOperationCustom;
import com.calretix.talk.ui.ChattingUICustom;
import com.calretix.talk.ui.ConversationListOperationCustom;

/**
 * 初始化云旺 IM SDK，并绑定聊天界面、会话列表、通知栏和全局配置的自定义类。
 * The contact profile callback (UserProfileCustomHelper) needs a kit, so LoginHelper registers it
 * once the IM login has made one.
 */
public class InitHelper {

    public static void initYWSDK(Application application) {
        // 初始化 SDK，appKey 由 ApplicationInit 先存进 AppInitData
        YWAPI.init(application, AppInitData.getInstance().getmAppKey());
        // 聊天界面的自定义
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustom.class);
        // 聊天界面的操作（消息点击、长按、回复栏）
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustom.class);
        // 会话列表的自定义
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, ConversationListOperationCustom.class);
        // 新消息通知栏
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitCustomHelper.class);
        // 全局配置
        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfigCustom.class);
    }
}
