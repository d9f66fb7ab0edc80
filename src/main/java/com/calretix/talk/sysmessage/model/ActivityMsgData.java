/*
 * Message body for system, activity and training messages: the shared title, content and image
 * from CustomBaseMsgData plus one Extra object. Extra carries where a tap leads (url, detail_id,
 * group invite id), the send time, the display template and, for the multi-image template, a list
 * of SubMessage entries that each have their own title, content, cover, detail id and url. Every
 * value is kept as text, server_time and template included, so callers must parse or compare
 * strings.
 */
package com.calretix.talk.sysmessage.model;

import java.util.ArrayList;

/**
 * 系统 / 活动 / 培训消息：共有字段加 extra（跳转地址、详情 id、模板、多图文子消息等）
 */
public class ActivityMsgData extends CustomBaseMsgData {

    /**
     * Null when the message carried no extra data.
     */
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public static class Extra {
        private String type;// coupon 为优惠券消息
        private String url;
        private String detail_id;
        private String chat_group_invite_id;
        private String server_time;// 发送时间（毫秒）
        private String template;// 0 文本 1 单图 2 多图
        /**
         * Null when absent, not an empty list.
         */
        private ArrayList<SubMessage> sub_message;// 多图文的子消息

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        public String getChat_group_invite_id() {
            return chat_group_invite_id;
        }

        public void setChat_group_invite_id(String chat_group_invite_id) {
            this.chat_group_invite_id = chat_group_invite_id;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public ArrayList<SubMessage> getSub_message() {
            return sub_message;
        }

        public void setSub_message(ArrayList<SubMessage> sub_message) {
            this.sub_message = sub_message;
        }
    }

    /**
     * One entry of a multi-image message; its own url and detail_id let each entry lead somewhere
     * other than the parent message.
     */
    public static class SubMessage {
        private String title;
        private String content;
        private String cover_img;
        private String detail_id;
        private String url;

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

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
