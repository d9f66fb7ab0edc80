/*
 * Carries one picture detail record as a flat, mutable data object. It holds identifying strings,
 * text, the author's name and face, a list of images, a list of goods with its title, a share
 * configuration, a comment list with a separate comment count, and a list of other items with its
 * title. Each accessor reads or writes one field directly with no validation. Only
 * getUser_big_face substitutes a value, returning an empty string in place of null. Lists and
 * nested objects are held and returned by reference, so a caller that mutates a returned list
 * changes this object's state.
 */
package com.calretix.talk.v2.model.pictures;

import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuPinLun;
import com.calretix.talk.v2.model.MPicturesItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so every object reachable from its fields when it is written must
 * itself be serializable, including list elements and share_config; otherwise writing fails with
 * NotSerializableException.
 */
public class CPictureDetail implements Serializable {

    private String id;
    private String title;
    private String content;
    private String cover_picture;
    /**
     * Kept as a String, not a number; nothing here parses it or checks its range.
     */
    private String point_number;
    private String publish_time;
    /**
     * Stored separately from publish_time; nothing here derives one from the other, so each must
     * be set on its own.
     */
    private String publish_time_fomate;
    private String nick_name;
    private String user_big_face;
    private List<CPicturesImage> img;
    private List<MPictureGood> goods_list;
    /**
     * Reads as 0 until set, because an int field has no null state; a reader cannot tell an unset
     * value from an explicit 0.
     */
    private int is_like;
    private MShareConfig share_config;
    private String weidian_type;
    private List<MMiaoXiuPinLun.CommentListBean> comment_list;
    /**
     * Held apart from comment_list, so its value need not match that list's size; it reads as 0 if
     * never set.
     */
    private int other_comment_count;
    private List<MPicturesItemBean> other_look_list;
    private String goods_list_title;
    private String other_look_list_title;
    private String user_id;

    public int getOther_comment_count() {
        return other_comment_count;
    }

    public void setOther_comment_count(int other_comment_count) {
        this.other_comment_count = other_comment_count;
    }

    public List<MMiaoXiuPinLun.CommentListBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MMiaoXiuPinLun.CommentListBean> comment_list) {
        this.comment_list = comment_list;
    }

    public String getWeidian_type() {
        return weidian_type;
    }

    public void setWeidian_type(String weidian_type) {
        this.weidian_type = weidian_type;
    }

    public MShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MShareConfig share_config) {
        this.share_config = share_config;
    }

    public List<MPicturesItemBean> getOther_look_list() {
        return other_look_list;
    }

    public void setOther_look_list(List<MPicturesItemBean> other_look_list) {
        this.other_look_list = other_look_list;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGoods_list_title() {
        return goods_list_title;
    }

    public void setGoods_list_title(String goods_list_title) {
        this.goods_list_title = goods_list_title;
    }

    public String getOther_look_list_title() {
        return other_look_list_title;
    }

    public void setOther_look_list_title(String other_look_list_title) {
        this.other_look_list_title = other_look_list_title;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public String getPoint_number() {
        return point_number;
    }

    public void setPoint_number(String point_number) {
        this.point_number = point_number;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPublish_time_fomate() {
        return publish_time_fomate;
    }

    public void setPublish_time_fomate(String publish_time_fomate) {
        this.publish_time_fomate = publish_time_fomate;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    /**
     * Returns "" instead of null. For example, a record whose user_big_face was never set, or was
     * set to null, yields an empty string, so callers can use the result without a null check.
     */
    public String getUser_big_face() {
        return user_big_face == null ? "" : user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public List<MPictureGood> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<MPictureGood> goods_list) {
        this.goods_list = goods_list;
    }

    public List<CPicturesImage> getImg() {
        return img;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getImg.
     */
    public void setImg(List<CPicturesImage> img) {
        this.img = img;
    }
}
