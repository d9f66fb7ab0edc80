/*
 * Plain holder for a rich chat message: a link url, a title, an image url and text content. It has
 * getters and setters only, with no checks, and every field is null until set.
 */
package com.calretix.talk.model;

/**
 * 图文消息的内容
 */
public class CRichContentMessage {

    private String url;
    private String title;
    private String imgUrl;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
