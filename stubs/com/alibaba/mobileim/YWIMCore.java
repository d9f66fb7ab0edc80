/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWIMCore: the kit's core; gives the contact manager.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactService;

public class YWIMCore {

    private final YWIMKit mKit;

    YWIMCore(YWIMKit kit) {
        mKit = kit;
    }

    public IYWContactService getContactManager() {
        return mKit.getContactService();
    }
}
