/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWGeoMessageBody: a location message; its content is the address.
 */
package com.alibaba.mobileim.conversation;

public class YWGeoMessageBody extends YWMessageBody {

    YWGeoMessageBody(String address) {
        super(address);
    }

    public String getAddress() {
        return mContent;
    }
}
