/*
 * Lazily created singleton that gives the IM SDK its global switches. Tribe @ support, auto-login,
 * blacklist, compressed contact heads and conversation drafts are on. Input status and read status
 * are off. The profile re-update gap is 60.
 */
package com.calretix.talk.init;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class YWSDKGlobalConfigCustom extends YWSDKGlobalConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object. The
     * field is public and writable.
     */
    public static volatile YWSDKGlobalConfigCustom mInstance = null;

    private YWSDKGlobalConfigCustom(Pointcut pointcut) {
        super(pointcut);
    }

    public static YWSDKGlobalConfigCustom getInstance() {
        if (mInstance == null) {
            synchronized (YWSDKGlobalConfigCustom.class) {
                if (mInstance == null) {
                    // Built with a null Pointcut, and only inside the lock after a second null
                    // check, so only one instance is made.
                    mInstance = new YWSDKGlobalConfigCustom(null);
                }
            }
        }
        return mInstance;
    }

    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        // 群@相关属性
        return true;
	}

    @Override
    public boolean enableAutoLogin() {
        return true;
    }

    @Override
    public boolean enableBlackList() {
        return true;//是否开启黑名单功能
    }

    @Override
    public boolean enableCompressContactHead() {
        // 是否压缩联系人头像
        return true;
    }

    //是否开启正在输入的状态

    @Override
    public boolean enableInputStatus() {
        return false;
    }

    @Override
    public boolean enableMsgReadStatus() {
        return false;
    }

    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    @Override
    public long getReadyProfileReUpdateTimeGap() {
        // 缓存的会话最近聊天头像与昵称的轮询更新时间
        return 60;
    }

}
