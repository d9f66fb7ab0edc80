/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IMUtility: contact look-ups for a given user.
 */
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.utility.UserContext;

public class IMUtility {

    public static IYWContact getContactProfileInfo(UserContext userContext, String userId, String appKey) {
        if (userContext == null || userId == null || userId.length() == 0) {
            return null;
        }
        return YWStandInServer.contactFor(userContext.getLongUserId(), userId, appKey);
    }
}
