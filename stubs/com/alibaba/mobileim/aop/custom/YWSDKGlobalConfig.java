/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWSDKGlobalConfig: global switches (the defaults the kit uses when none is bound).
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig {

    public YWSDKGlobalConfig(Pointcut pointcut) {
    }

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    public boolean enableAutoLogin() {
        return true;
    }

    public boolean enableBlackList() {
        return false;
    }

    public boolean enableCompressContactHead() {
        return false;
    }

    public boolean enableInputStatus() {
        return true;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    /** When true, text left in the chat screen's input box is kept for the next visit. */
    public boolean enableConversationDraft() {
        return false;
    }

    /** Seconds after which the conversation list asks again for names and heads. */
    public long getReadyProfileReUpdateTimeGap() {
        return 600;
    }
}
