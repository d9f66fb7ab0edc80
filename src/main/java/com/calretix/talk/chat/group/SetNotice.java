/*
 * Serializable holder for a single notice time string, set_notice_time, read and written through
 * plain accessors.
 */
package com.calretix.talk.chat.group;

import java.io.Serializable;

public class SetNotice implements Serializable {
    private String set_notice_time;

    public void setSet_notice_time(String set_notice_time) {
        this.set_notice_time = set_notice_time;
    }

    public String getSet_notice_time() {
        return set_notice_time;
    }

}
