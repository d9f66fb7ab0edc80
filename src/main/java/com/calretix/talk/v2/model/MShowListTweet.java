/*
 * Holds one recommended article entry as eight text fields: id, point count, cover, tag, title,
 * summary, push time and URL. Each has a plain getter and setter and is null until set.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;

/**
 * 个人主页的列表灵感数据文章推荐列表
 */
public class MShowListTweet implements Serializable {

    private String id;
    /**
     * Its getter has no "0" fallback, unlike getPoint_number in MPicturesItemBean, so an unset
     * value comes back as null.
     */
    private String point_number;
    private String cover_pic;
    private String tweet_tag;
    private String tweet_title;
    private String summary;
    /**
     * Plain text that nothing here parses or uses to order entries.
     */
    private String push_time;
    /**
     * Stored as given; the class does not build it from id.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoint_number() {
        return point_number;
    }

    public void setPoint_number(String point_number) {
        this.point_number = point_number;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getTweet_tag() {
        return tweet_tag;
    }

    public void setTweet_tag(String tweet_tag) {
        this.tweet_tag = tweet_tag;
    }

    public String getTweet_title() {
        return tweet_title;
    }

    public void setTweet_title(String tweet_title) {
        this.tweet_title = tweet_title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
