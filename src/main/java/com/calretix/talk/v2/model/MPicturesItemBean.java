/*
 * Holds one entry of a personal picture list, plus local fields (localId, doesLocal, localJson).
 * The like flag is stored as an int but can also be set and read as a boolean. The point count
 * falls back to "0". compareTo orders items by publish_time, so lists of them can be sorted
 * directly.
 */
package com.calretix.talk.v2.model;

import android.text.TextUtils;

import com.calretix.talk.v2.pictures.person_detail.TypeUtils;

import java.io.Serializable;

/**
 * 个人图文列表item
 */
public class MPicturesItemBean implements Serializable,TypeUtils,Comparable<MPicturesItemBean>{

    //获取需要发送的内容
    private String content;

    /**
     * 文章的id
     */
    private int id = -1;
    /**
     * 图文封面的地址
     */
    private String cover_picture;

    /**
     * 图文的简介
     */
    private String title;

    /**
     * 头像地址
     */
    private String user_big_face;
    private String nick_name;

    private String point_number;
    /**
     * 发布时间
     */
    private String publish_time;

    private String look_purchase_status;

    private String reason;
    /**
     * 图文是否被点赞过了
     * is_like 1 : true
     * is_like 0 : false
     */
    private int is_like;

    /**
     * Stored as given and 0 by default. Nothing here derives a ratio from them, so callers must
     * guard against a zero high before dividing.
     */
    private float width;

    private float high;

    /**
     * -99 marks a localId that was never set, just as id starts at -1. Checks for an unset value
     * must compare against these defaults, not against 0.
     */
    private long localId = -99;
    private boolean doesLocal = false;
    private String localJson;



    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getLocalJson() {
        return localJson;
    }

    public void setLocalJson(String localJson) {
        this.localJson = localJson;
    }

    public boolean isDoesLocal() {
        return doesLocal;
    }

    public void setDoesLocal(boolean doesLocal) {
        this.doesLocal = doesLocal;
    }

    public String getLook_purchase_status() {
        return look_purchase_status;
    }

    public void setLook_purchase_status(String look_purchase_status) {
        this.look_purchase_status = look_purchase_status;
    }




    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * True only when the stored int is exactly 1. Because setIs_like(int) accepts any value, a
     * stored 2 reads false here while getIs_like still returns 2.
     */
    public boolean is_like() {
        return is_like == 1;
    }

    /**
     * 图文是否点赞
     * @param is_like
     */
    public void setIs_like(boolean is_like) {
        // Maps true to 1 and false to 0, the only two values that is_like() distinguishes.
        this.is_like = is_like ? 1 : 0;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getPoint_number() {
        // Both null and "" read as "0". The field itself keeps whatever was set.
        return TextUtils.isEmpty(point_number) ? "0" : point_number;
    }

    public void setPoint_number(String point_number) {
        this.point_number = point_number;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    @Override
    public int compareTo(MPicturesItemBean o) {
        // Compares publish_time with String.compareTo, so both items need a non-null value. The
        // order is by characters and matches time order only when all values share one fixed-width
        // format; for example, "9" sorts after "10".
        int result = getPublish_time().compareTo(o.getPublish_time());
        return result;
    }
}
