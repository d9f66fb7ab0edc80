/*
 * Serializable holder for one favourite item: category, content, link, duration, source person and
 * update time. It has getters and setters only. Compared with MShouCangList.FavoritesBean, it has
 * no link title, subtitle or thumbnail.
 */
package com.calretix.talk.chat.shoucang.model;

import java.io.Serializable;

/**
 * 收藏详情，也作为转发的消息内容在页面间传递
 */
public class MShouCangDetail implements Serializable {
    /**
     * There is no explicit serialVersionUID, so the runtime derives one from the class shape.
     * Adding or removing members changes it, and older serialized forms then fail to read.
     */
    private String id;
    /**
     * Not validated; any string is stored.
     */
    private String category;// text image voice vedio link
    private String content;
    private String link_url;
    /**
     * An int that is 0 when unset; this class does not fix its unit.
     */
    private int duration;
    private String source_nickname;
    private String source_avatar_url;
    /**
     * Kept as text and not parsed here.
     */
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSource_nickname() {
        return source_nickname;
    }

    public void setSource_nickname(String source_nickname) {
        this.source_nickname = source_nickname;
    }

    public String getSource_avatar_url() {
        return source_avatar_url;
    }

    public void setSource_avatar_url(String source_avatar_url) {
        this.source_avatar_url = source_avatar_url;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
