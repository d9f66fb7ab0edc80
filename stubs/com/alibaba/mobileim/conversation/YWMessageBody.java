/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWMessageBody: a message's content (text, picture path or URL, voice path...).
 */
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

    String mContent = "";

    YWMessageBody() {
    }

    YWMessageBody(String content) {
        mContent = content == null ? "" : content;
    }

    public String getContent() {
        return mContent;
    }
}
