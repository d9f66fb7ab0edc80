/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * UserContext: which IM user a call is made for.
 */
package com.alibaba.mobileim.utility;

public class UserContext {

    private final String mUserId;

    /** Stand-in internal. */
    public UserContext(String userId) {
        mUserId = userId;
    }

    public String getLongUserId() {
        return mUserId;
    }
}
