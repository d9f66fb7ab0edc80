/*
 * Serializable holder for one chat group's mute-related state: member count, group id, name, and
 * flags for membership, master role and muting. The boolean getters drop the get/is prefix and
 * reuse the field name, as in is_member().
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class MGroupGagInfo implements Serializable {

    private int members_count;
    private String chat_group_id;
    private String name;
    private boolean is_member;
    private boolean is_master;
    // whether the group is muted
    private boolean is_gag;
    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    public String getChat_group_id() {
        return chat_group_id;
    }

    public void setChat_group_id(String chat_group_id) {
        this.chat_group_id = chat_group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean is_master() {
        return is_master;
    }

    public void setIs_master(boolean is_master) {
        this.is_master = is_master;
    }

    public boolean is_gag() {
        return is_gag;
    }

    public void setIs_gag(boolean is_gag) {
        this.is_gag = is_gag;
    }
}
