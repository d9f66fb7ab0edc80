/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWCustomMessageBody: a custom message's own content (JSON as the app writes it) and the
 * summary shown in notifications and the conversation list.
 */
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody extends YWMessageBody {

    private String mSummary = "";

    public void setContent(String content) {
        mContent = content == null ? "" : content;
    }

    public void setSummary(String summary) {
        mSummary = summary == null ? "" : summary;
    }

    public String getSummary() {
        return mSummary;
    }
}
