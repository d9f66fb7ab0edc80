/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim / com.alibaba.wxlib), not the real
 * library: a small working replacement that keeps its state in memory on this machine.
 * AccountUtils: strips the eight-letter site prefix some account ids carry.
 */
package com.alibaba.mobileim.channel.util;

public class AccountUtils {

    private static final String[] SITE_PREFIXES = {"cntaobao", "cnhhupan", "cnalichn", "enaliint"};

    public static String getShortUserID(String longUserId) {
        if (longUserId == null) {
            return null;
        }
        for (String prefix : SITE_PREFIXES) {
            if (longUserId.startsWith(prefix)) {
                return longUserId.substring(prefix.length());
            }
        }
        return longUserId;
    }
}
