/*
 * Serializable holder for a group's member list plus the current user's role, member count and
 * invite flag; only the role getter has logic, and it turns null into an empty string.
 */
package com.calretix.talk.chat.group.model;

import com.calretix.talk.chat.group.CommonGroupChatMemberItem;

import java.io.Serializable;
import java.util.ArrayList;

public class MGroupMemberList implements Serializable {
    private String current_user_role;
    /**
     * Kept as a string and set independently of members, so it is never recomputed from the list
     * size.
     */
    private String members_count;
    /**
     * Boxed Boolean: it stays null until set, and unboxing it to boolean while null throws.
     */
    private Boolean is_invite;
    private ArrayList<CommonGroupChatMemberItem> members;

    public String getCurrent_user_role() {
        // Returning "" for null lets callers compare the role without a null check, while the
        // setter still accepts null.
        if (current_user_role == null) {
            return "";
        } else {
            return current_user_role;
        }
    }

    public void setCurrent_user_role(String current_user_role) {
        this.current_user_role = current_user_role;
    }

    public String getMembers_count() {
        return members_count;
    }

    public void setMembers_count(String members_count) {
        this.members_count = members_count;
    }

    public Boolean getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(Boolean is_invite) {
        this.is_invite = is_invite;
    }

    public ArrayList<CommonGroupChatMemberItem> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<CommonGroupChatMemberItem> members) {
        this.members = members;
    }
}
