/*
 * Plain mutable record of one friend's details: sixteen private fields, each with a getter and
 * setter that store or return the value exactly as given. There is no validation, no default and
 * no value derived from another field. The accessor names copy the snake_case field names, so a
 * field and its two accessors must be renamed together.
 */
package com.calretix.talk.chat.group.model;

public class MFriendDetailInfo {

    private String user_face;
    private String user_mobile;
    private String nick_name;
    private String remark;
    private String tags;
    /**
     * The four int fields stay 0 until a setter runs, so a reader cannot tell an unset value from
     * an explicit 0.
     */
    private int user_identity;
    private int relation;
    private int can_del;
    private int can_become_friends;
    /**
     * binding_time and binding_time_str are separate strings; setting one never changes the other,
     * so both must be set to keep them consistent.
     */
    private String binding_time;
    private String binding_time_str;
    /**
     * consume and rebates are kept as text, so any sum or comparison on them needs the caller to
     * parse the string first; until set they are null.
     */
    private String consume;
    private String rebates;
    private String app_key;
    /**
     * check_im_id and check_im_password are stored and handed back exactly as given; nothing here
     * transforms or clears them.
     */
    private String check_im_id;
    private String check_im_password;

    public String getUser_face() {
        return user_face;
    }

    public void setUser_face(String user_face) {
        this.user_face = user_face;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getUser_identity() {
        return user_identity;
    }

    public void setUser_identity(int user_identity) {
        this.user_identity = user_identity;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getCan_del() {
        return can_del;
    }

    public void setCan_del(int can_del) {
        this.can_del = can_del;
    }

    public int getCan_become_friends() {
        return can_become_friends;
    }

    public void setCan_become_friends(int can_become_friends) {
        this.can_become_friends = can_become_friends;
    }

    public String getBinding_time() {
        return binding_time;
    }

    public void setBinding_time(String binding_time) {
        this.binding_time = binding_time;
    }

    public String getBinding_time_str() {
        return binding_time_str;
    }

    public void setBinding_time_str(String binding_time_str) {
        this.binding_time_str = binding_time_str;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getRebates() {
        return rebates;
    }

    public void setRebates(String rebates) {
        this.rebates = rebates;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getCheck_im_id() {
        return check_im_id;
    }

    public void setCheck_im_id(String check_im_id) {
        this.check_im_id = check_im_id;
    }

    public String getCheck_im_password() {
        return check_im_password;
    }

    public void setCheck_im_password(String check_im_password) {
        this.check_im_password = check_im_password;
    }
}
