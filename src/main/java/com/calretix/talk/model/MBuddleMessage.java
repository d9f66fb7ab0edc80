/*
 * Holds only the text content of a bubble notice, which is null until set.
 */
package com.calretix.talk.model;

/**
 * 气泡提示消息（如添加好友、群禁言提示）的内容
 */
public class MBuddleMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
