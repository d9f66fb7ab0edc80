/*
 * Base for custom message bodies, holding the title, content and image address that
 * ActivityMsgData and PointBackMsgData both inherit; all three are plain strings with no checks.
 */
package com.calretix.talk.sysmessage.model;

/**
 * 自定义系统消息 customize 中共有的字段：标题、内容、图片
 */
public class CustomBaseMsgData {

    private String title;
    private String content;
    private String image_uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_uri() {
        return image_uri;
    }

    public void setImage_uri(String image_uri) {
        this.image_uri = image_uri;
    }
}
