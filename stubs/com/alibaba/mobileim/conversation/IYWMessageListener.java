/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IYWMessageListener: told when a conversation's loaded messages change.
 */
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {

    void onItemUpdated();

    void onItemComing();

    void onInputStatus(byte status);
}
