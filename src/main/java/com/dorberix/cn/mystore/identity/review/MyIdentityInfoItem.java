/*
 * Carries one user's identity-review record, held entirely as Strings with plain accessors and no
 * checks. MyIdentityParseUtil builds it with a default Gson, which fills each field whose name
 * matches a JSON key. A key missing from the JSON leaves its field null. Renaming a field breaks
 * that mapping.
 */
package com.dorberix.cn.mystore.identity.review;

/**
 * Gson creates instances through the no-argument constructor this class gets by default.
 */
public class MyIdentityInfoItem {
    private String idc_card_type;//证件类型
    private String pic1;
    private String real_name;//姓名
    private String idc_card;//证件号码
    private String pic;//头像
    /**
     * A text flag, so callers compare strings, not booleans.
     */
    private String is_completed;//用户是否已提供全部申请资料
    /**
     * Kept separately from now_status, and the two are set independently.
     */
    private String check_status;//用户审核状态
    private String pic2;
    private String memo;//审核未通过原因
    private String now_status;
    private String now_status_msg;
    /**
     * Stored as text, not as a number.
     */
    private String user_id;
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getNow_status() {
        return now_status;
    }
    public void setNow_status(String now_status) {
        this.now_status = now_status;
    }
    public String getNow_status_msg() {
        return now_status_msg;
    }
    public void setNow_status_msg(String now_status_msg) {
        this.now_status_msg = now_status_msg;
    }
    public String getReal_name() {
        return real_name;
    }
    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
    public String getIdc_card_type() {
        return idc_card_type;
    }
    public void setIdc_card_type(String idc_card_type) {
        this.idc_card_type = idc_card_type;
    }
    public String getIdc_card() {
        return idc_card;
    }
    public void setIdc_card(String idc_card) {
        this.idc_card = idc_card;
    }
    public String getIs_completed() {
        return is_completed;
    }
    public void setIs_completed(String is_completed) {
        this.is_completed = is_completed;
    }
    public String getCheck_status() {
        return check_status;
    }
    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getPic1() {
        return pic1;
    }
    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
    public String getPic2() {
        return pic2;
    }
    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    
}
