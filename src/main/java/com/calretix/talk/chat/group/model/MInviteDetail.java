/*
 * Holder for one group invitation: its state, the reason given, the inviter and the invited
 * members. Each person is stored as an avatar URL and a screen name. There is no logic beyond
 * getters and setters.
 */
package com.calretix.talk.chat.group.model;

import java.util.List;

/**
 * 群邀请详情：邀请人、邀请理由、被邀请的成员及确认状态
 */
public class MInviteDetail {
    /**
     * Stored as plain text; the class accepts any value, not only those listed.
     */
    private String state;// pending passed expired
    private String reason;
    private InviterBean inviter;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<MembersBean> members;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviterBean getInviter() {
        return inviter;
    }

    public void setInviter(InviterBean inviter) {
        this.inviter = inviter;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }

    /**
     * Static, so it can be created without an MInviteDetail. MMsgInviteList's invite items reuse
     * this type for their inviter.
     */
    public static class InviterBean {
        private String avatar_url;
        private String screen_name;

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }
    }

    /**
     * Has the same two fields as InviterBean but is a separate type, so the two are not
     * interchangeable.
     */
    public static class MembersBean {
        private String avatar_url;
        private String screen_name;

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }
    }
}
