/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWContactFactory: makes a contact from an id and app key.
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.lib.model.contact.Contact;

public class YWContactFactory {

    public static IYWContact createAPPContact(String userId, String appKey) {
        return new Contact(userId, appKey, "", "");
    }
}
