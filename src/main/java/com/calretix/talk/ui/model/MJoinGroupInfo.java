/*
 * Holds the IM id of a chat group for one join-group record.
 */
package com.calretix.talk.ui.model;

public class MJoinGroupInfo {
    private String chat_group_im_id;

    public String getChat_group_im_id() {
        return chat_group_im_id;
    }

    public void setChat_group_im_id(String chat_group_im_id) {
        this.chat_group_im_id = chat_group_im_id;
    }
}
