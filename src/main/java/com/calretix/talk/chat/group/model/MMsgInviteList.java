/*
 * One page of group invitations: the page number, the page total and summary items. Each item has
 * an id, a state, a member count and an inviter.
 */
package com.calretix.talk.chat.group.model;

import java.util.List;

/**
 * 群邀请确认列表（分页）
 */
public class MMsgInviteList {
    /**
     * Both ints default to 0 when unset.
     */
    private int current_page;
    private int pages;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<ChatGroupInvitesBean> chat_group_invites;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<ChatGroupInvitesBean> getChat_group_invites() {
        return chat_group_invites;
    }

    public void setChat_group_invites(List<ChatGroupInvitesBean> chat_group_invites) {
        this.chat_group_invites = chat_group_invites;
    }

    /**
     * Summary form of an invitation. Unlike MInviteDetail, it carries a member count instead of
     * the member list and has no reason.
     */
    public static class ChatGroupInvitesBean {
        private String id;
        private String state;// pending passed expired
        /**
         * Stored as a string, so any arithmetic needs a parse first.
         */
        private String members_count;
        /**
         * Shares MInviteDetail.InviterBean, so a change to that class changes both shapes.
         */
        private MInviteDetail.InviterBean inviter;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getMembers_count() {
            return members_count;
        }

        public void setMembers_count(String members_count) {
            this.members_count = members_count;
        }

        public MInviteDetail.InviterBean getInviter() {
            return inviter;
        }

        public void setInviter(MInviteDetail.InviterBean inviter) {
            this.inviter = inviter;
        }
    }
}
