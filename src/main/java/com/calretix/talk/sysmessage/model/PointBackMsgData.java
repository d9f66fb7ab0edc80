/*
 * Message body for rebate notices, adding one Extra object to the shared title, content and image.
 * Extra keeps the change kind, the amount and the creation time each as a raw value and as a
 * description, plus a server time and a withdrawal type. All of them are strings, so an amount or
 * time must be parsed before any arithmetic or comparison, and a parse failure is the caller's to
 * handle.
 */
package com.calretix.talk.sysmessage.model;

/**
 * 返利消息：共有字段加 extra（变动类型、金额、时间、提现类型）
 */
public class PointBackMsgData extends CustomBaseMsgData {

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
        private String change_type;
        private String count;
        private String count_desc;
        private String created_at;
        private String created_desc;
        private String server_time;
        private String withdraw_type;// investment groupRebate allPay allRefund stockGoods

        public String getChange_type() {
            return change_type;
        }

        public void setChange_type(String change_type) {
            this.change_type = change_type;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCount_desc() {
            return count_desc;
        }

        public void setCount_desc(String count_desc) {
            this.count_desc = count_desc;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getCreated_desc() {
            return created_desc;
        }

        public void setCreated_desc(String created_desc) {
            this.created_desc = created_desc;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getWithdraw_type() {
            return withdraw_type;
        }

        public void setWithdraw_type(String withdraw_type) {
            this.withdraw_type = withdraw_type;
        }
    }
}
