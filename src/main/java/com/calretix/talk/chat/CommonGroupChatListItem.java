/*
 * Serializable holder for one group chat row: ids, name, mute flag, member count, timestamps,
 * member avatar URLs and user ids. It has plain fields with getters and setters and no logic.
 */
package com.calretix.talk.chat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群聊列表的一项
 */
public class CommonGroupChatListItem implements Serializable {

    /**
     * The fixed value keeps serialized instances readable after compatible field changes. Java
     * serialization matches fields by name, so renaming a field loses its value when an old form
     * is read.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String im_id;
    /**
     * Both booleans default to false until set.
     */
    private boolean is_gag;
    private String created_at;
    /**
     * The count and both times are stored as text, so any numeric use must parse them first.
     */
    private String members_count;
    private String update_time;
    /**
     * Both lists stay null until set. The getters return the stored list itself, so a caller's
     * changes to it change this item.
     */
    private ArrayList<String> avatar_urls;
    private ArrayList<String> user_ids;
    /**
     * A single user_id sits beside the user_ids list; this class does not relate the two.
     */
    private String user_id;
    private boolean new_message_alert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public boolean isIs_gag() {
        return is_gag;
    }

    public void setIs_gag(boolean is_gag) {
        this.is_gag = is_gag;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMembers_count() {
        return members_count;
    }

    public void setMembers_count(String members_count) {
        this.members_count = members_count;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public ArrayList<String> getAvatar_urls() {
        return avatar_urls;
    }

    public void setAvatar_urls(ArrayList<String> avatar_urls) {
        this.avatar_urls = avatar_urls;
    }

    public ArrayList<String> getUser_ids() {
        return user_ids;
    }

    public void setUser_ids(ArrayList<String> user_ids) {
        this.user_ids = user_ids;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isNew_message_alert() {
        return new_message_alert;
    }

    public void setNew_message_alert(boolean new_message_alert) {
        this.new_message_alert = new_message_alert;
    }
}
