/*
 * Plain data holder for one row of the after-sale order list. AftersaleDataParseUtils fills a list
 * of these with Gson from the afterList array, matching each JSON key to the field with the same
 * snake_case name, so renaming a field breaks that mapping. The class has only getters and setters
 * and does no validation.
 */
package com.dorberix.cn.aftersale.bean;

public class AftersaleOrderListItem {
    private String order_sn;

    private String order_id;//原订单id
    private String after_sale_id;//售后编号
    /**
     * Held as an int, so a status written as 03 compares as 3. A status missing from the data
     * stays 0, which is not among the listed codes.
     */
    private int after_status;//售后状态(03退款中，04不退款，05不换货，06退货退款已完成，07已提交退款审请，08换货中，09换货已完成，10已提交换货申请)
    private String after_status_memo;//售后状态提示语
    /**
     * This amount and the price fields below are kept as text; parse them before any arithmetic or
     * comparison.
     */
    private String refund_money ;//订单退款总额(售后的退款金额)
    //主商品信息
    private String pic ;//商品图片
    private String goods_name ;//商品名字
    private String goods_price;// 商品单价
    /**
     * The quantity is also text, not a number.
     */
    private String goods_num ;//商品数量
    private String after_price ;//售后商品金额

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAfter_sale_id() {
        return after_sale_id;
    }

    public void setAfter_sale_id(String after_sale_id) {
        this.after_sale_id = after_sale_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getAfter_status() {
        return after_status;
    }

    public void setAfter_status(int after_status) {
        this.after_status = after_status;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getAfter_price() {
        return after_price;
    }

    public void setAfter_price(String after_price) {
        this.after_price = after_price;
    }

    public String getAfter_status_memo() {
        return after_status_memo;
    }

    public void setAfter_status_memo(String after_status_memo) {
        this.after_status_memo = after_status_memo;
    }
}
