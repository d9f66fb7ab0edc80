/*
 * Plain holder for one group member's ids, names, role flags and alert setting, plus a local image
 * resource id. It has getters and setters only.
 */
package com.calretix.talk.chat.group;

/**
 * 群成员；photoResId 为本地的加减号按钮图片（0 表示真实成员）
 */
public class CommonGroupChatMemberItem {

    /**
     * An int here, whereas CommonGroupChatListItem stores user ids as strings.
     */
    private int user_id;
    private String im_id;
    private String app_key;
    private String avatar_url;
    /**
     * name, nick_name and remark are three separate display names; this class does not choose
     * among them.
     */
    private String name;
    private String nick_name;
    private String remark;
    /**
     * role and user_type are stored as given, with no check on their values.
     */
    private String role;
    private String user_type;
    /**
     * Both booleans default to false until set.
     */
    private boolean is_master;
    private boolean new_message_alert;
    /**
     * Defaults to 0 when never set, so an item built without setPhotoResId counts as a real member
     * under the class rule.
     */
    private int photoResId;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public boolean isIs_master() {
        return is_master;
    }

    public void setIs_master(boolean is_master) {
        this.is_master = is_master;
    }

    public boolean isNew_message_alert() {
        return new_message_alert;
    }

    public void setNew_message_alert(boolean new_message_alert) {
        this.new_message_alert = new_message_alert;
    }

    public int getPhotoResId() {
        return photoResId;
    }

    public void setPhotoResId(int photoResId) {
        this.photoResId = photoResId;
    }
}
