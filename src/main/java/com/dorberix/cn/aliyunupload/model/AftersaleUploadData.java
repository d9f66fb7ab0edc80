/*
 * Serializable holder for one after-sale request: the request, order and goods identifiers, goods
 * name and image, the purchased and requested counts, two integer codes for service type and
 * shipping state, the reason text and description, and the picture URLs gathered after upload.
 * Each instance field has a plain getter and setter with no checks. Three static strings give the
 * upload folder, the full save prefix and a short image key, and are shared by every instance.
 */
package com.dorberix.cn.aliyunupload.model;

import java.io.Serializable;
import java.util.List;

/**
 * 售后服务上传图片实体类
 */

public class AftersaleUploadData implements Serializable {
    /**
     * A fixed serialVersionUID lets stored or sent instances be read back while the class stays
     * compatible; without it Java derives one from the class shape, so any field change would make
     * older data unreadable.
     */
    private static final long serialVersionUID = -2989678275430579510L;

    private String aftersaleId; //申请id
    private String orderSn; //申请的订单号
    private String goodSn; //申请的商品编号
    private String url;
    /**
     * Not final, so any code can reassign it, and the new value is then seen by every user of the
     * class.
     */
    public static String FILE_PATH_BASE = "weidian/aftersale/";
    public static String SAVE_PATH = System.getProperty("dorberix.host.uploads", "http://uploads.example") + "/weidian/aftersale/";
    public static final String IMAGE_SAVE_URL = "aftersale";
    /**
     * The setter stores the caller's list itself and the getter returns that same list, so edits
     * made through either one are shared. It stays null until set.
     */
    private List<String> uploadPictures;//保存上传后的图片合地址
    private String goodName;//商品名称
    private String goodId;//商品id
    /**
     * Unset int fields read as 0, so 0 here cannot be told apart from "never set".
     */
    private int buyNum; //购买数量
    private int applyType; //申请的服务类型
    private int wuliuStatus;  //申请退货时的物流状态
    private int applyNum; //申请的数量
    private String aftersaleReasonText; //退款原因
    private String aftersaleReasonDes; //退款说明
    private String goodImg;   //申请的商品图片

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getWuliuStatus() {
        return wuliuStatus;
    }

    public void setWuliuStatus(int wuliuStatus) {
        this.wuliuStatus = wuliuStatus;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public String getAftersaleReasonText() {
        return aftersaleReasonText;
    }

    public void setAftersaleReasonText(String aftersaleReasonText) {
        this.aftersaleReasonText = aftersaleReasonText;
    }

    public String getAftersaleReasonDes() {
        return aftersaleReasonDes;
    }

    public void setAftersaleReasonDes(String aftersaleReasonDes) {
        this.aftersaleReasonDes = aftersaleReasonDes;
    }

    public List<String> getUploadPictures() {
        return uploadPictures;
    }

    public void setUploadPictures(List<String> uploadPictures) {
        this.uploadPictures = uploadPictures;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public String getAftersaleId() {
        return aftersaleId;
    }

    public void setAftersaleId(String aftersaleId) {
        this.aftersaleId = aftersaleId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getGoodSn() {
        return goodSn;
    }

    public void setGoodSn(String goodSn) {
        this.goodSn = goodSn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
