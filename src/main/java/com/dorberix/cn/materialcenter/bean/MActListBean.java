/*
 * Plain data holder for one activity-list entry, filled and read only through its getters and
 * setters. Most fields come back exactly as stored, so unset strings and boxed numbers read as
 * null. The exceptions are getGoods_scope, which turns null into an empty string, and the
 * top-picture flag, which starts as false. The primitive fields (act_status, maoliang) read as 0
 * until they are set.
 */
package com.dorberix.cn.materialcenter.bean;

public class MActListBean {

    private String id;
    private String activity_name;
    private String activity_copywriter;
    private String activity_url;
    private String activity_image;
    private String goods_scope;
    private String status_display;
    /**
     * Both diff-time fields are boxed Double, so they stay null until set, unlike the primitive
     * maoliang, which reads 0.0 from the start.
     */
    private Double end_diff_time;
    private Double start_diff_time;
    /**
     * Primitive int, so an entry that never had its status set reads 0 rather than null.
     */
    private int act_status;
    private String show_status;
    private String vip_price;
    private String original_price;
    private double maoliang;
    private String sale_num;

    /**
     * Starts as false rather than null, so getTopPic returns false for any bean that was never
     * flagged. It can still return null if setTopPic(null) is called explicitly.
     */
    private Boolean isTopPic = false;


    /**
     * The accessor pair drops the "is" prefix, giving getTopPic and setTopPic while the field
     * itself is isTopPic.
     */
    public Boolean getTopPic() {
        return isTopPic;
    }

    public void setTopPic(Boolean topPic) {
        isTopPic = topPic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_copywriter() {
        return activity_copywriter;
    }

    public void setActivity_copywriter(String activity_copywriter) {
        this.activity_copywriter = activity_copywriter;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public void setActivity_url(String activity_url) {
        this.activity_url = activity_url;
    }

    public String getActivity_image() {
        return activity_image;
    }

    public void setActivity_image(String activity_image) {
        this.activity_image = activity_image;
    }

    /**
     * This is the only getter that guards against null: an unset or null goods_scope reads back as
     * "". Callers can therefore call string methods on it directly, whereas every other String
     * getter here returns the stored value unchanged.
     */
    public String getGoods_scope() {
        return goods_scope == null ? "" : goods_scope;
    }

    public void setGoods_scope(String goods_scope) {
        this.goods_scope = goods_scope;
    }

    public String getStatus_display() {
        return status_display;
    }

    public void setStatus_display(String status_display) {
        this.status_display = status_display;
    }

    public Double getEnd_diff_time() {
        return end_diff_time;
    }

    public void setEnd_diff_time(Double end_diff_time) {
        this.end_diff_time = end_diff_time;
    }

    public Double getStart_diff_time() {
        return start_diff_time;
    }

    public void setStart_diff_time(Double start_diff_time) {
        this.start_diff_time = start_diff_time;
    }

    public int getAct_status() {
        return act_status;
    }

    public void setAct_status(int act_status) {
        this.act_status = act_status;
    }

    public String getShow_status() {
        return show_status;
    }

    public void setShow_status(String show_status) {
        this.show_status = show_status;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public double getMaoliang() {
        return maoliang;
    }

    public void setMaoliang(double maoliang) {
        this.maoliang = maoliang;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }
}
