/*
 * Message payload for after-sale notices: the base message fields plus one CommonAfterSaleExtra
 * holding the details.
 */
package com.calretix.talk.sysmessage.model;

public class AfterSaleMsgData extends CustomBaseMsgData {

    private CommonAfterSaleExtra extra;

    public CommonAfterSaleExtra getExtra() {
        return extra;
    }

    public void setExtra(CommonAfterSaleExtra extra) {
        this.extra = extra;
    }

}
