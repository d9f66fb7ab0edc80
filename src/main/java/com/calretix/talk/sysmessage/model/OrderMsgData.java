/*
 * Message payload for order notices: the base message fields plus an Extra holding the order
 * details. Extra's fields are all Strings: several identifiers for the order, three key-text
 * display slots, the order time, the goods name, and two group-buy texts. The group-buy texts are
 * meant to be hidden when empty, so a reader must check them before showing them. No field is
 * checked or converted here.
 */
package com.calretix.talk.sysmessage.model;

public class OrderMsgData extends CustomBaseMsgData {

    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Extra is an inner class, not a static nested one, so each instance is tied to an enclosing
     * OrderMsgData and code that builds one directly must write outer.new Extra().
     */
    public class Extra {

        /**
         * order_sn and order_num both carry an order number, and order_num_desc is the text shown
         * with it; keep the three consistent when filling them.
         */
        private String order_sn;// 订单编号
        private String order_num_desc;// 订单描述文字
        private String order_num;// 订单编号
        private String order_id;// ID
        /**
         * The three total_acount fields are ordered display slots, from 1 to 3; each holds
         * ready-to-show text, not a number.
         */
        private String total_acount_1;// 第1个需要展示的关键文字
        private String total_acount_2;// 第2个需要展示的关键文字
        private String total_acount_3;// 第3个需要展示的关键文字
        private String server_time;// 下单时间
        private String goods_name;// 商品名称
        private String spell_id_desc;// 拼团描述文字（内容若为空，不现实）
        private String spell_user_content;// 团详情的文字（内容若为空，不现实）

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getOrder_num_desc() {
            return order_num_desc;
        }

        public void setOrder_num_desc(String order_num_desc) {
            this.order_num_desc = order_num_desc;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getTotal_acount_1() {
            return total_acount_1;
        }

        public void setTotal_acount_1(String total_acount_1) {
            this.total_acount_1 = total_acount_1;
        }

        public String getTotal_acount_2() {
            return total_acount_2;
        }

        public void setTotal_acount_2(String total_acount_2) {
            this.total_acount_2 = total_acount_2;
        }

        public String getTotal_acount_3() {
            return total_acount_3;
        }

        public void setTotal_acount_3(String total_acount_3) {
            this.total_acount_3 = total_acount_3;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getSpell_id_desc() {
            return spell_id_desc;
        }

        public void setSpell_id_desc(String spell_id_desc) {
            this.spell_id_desc = spell_id_desc;
        }

        public String getSpell_user_content() {
            return spell_user_content;
        }

        public void setSpell_user_content(String spell_user_content) {
            this.spell_user_content = spell_user_content;
        }

    }
}
