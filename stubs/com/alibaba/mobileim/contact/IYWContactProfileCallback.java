/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IYWContactProfileCallback: the app's own profile source for users of its app key.
 */
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {

    IYWContact onFetchContactInfo(String userId);
}
