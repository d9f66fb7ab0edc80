/*
 * Mutable holder for what is to be shared, filled field by field and then handed to the share
 * popup; nothing is checked, so any field may stay null. showPYQ is kept as a String rather than a
 * boolean, so callers must compare its text, and imgResId stays at 0, the no-image value, when
 * never set.
 */
package com.calretix.talk.share_menu;

/**
 * 分享的内容：标题、文字、链接、图片地址，showPYQ 控制是否显示朋友圈，imgResId 为本地图片（0 表示没有）
 */
public class ShareModel {

    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String showPYQ;
    private int imgResId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShowPYQ() {
        return showPYQ;
    }

    public void setShowPYQ(String showPYQ) {
        this.showPYQ = showPYQ;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
