/*
 * Holds a user's id, image, name, text, phone and withdraw value. It implements Serializable so
 * instances can travel through Java serialization, for example as an Android Intent extra. Every
 * field is a String or an int, so nothing extra is needed to serialize them.
 */
package com.dorberix.cn.myincome.bean;

import java.io.Serializable;

public class MZhuanZhangUserInfo implements Serializable{
    private String user_id;
    private String face_img;
    private String name;
    private String weidian_text;
    private String tel;
    /**
     * Unlike the String withdraw fields in the other beans, this one is an int. It reads 0 if
     * never set and cannot hold a fractional amount.
     */
    private int withdraw;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFace_img() {
        return face_img;
    }

    public void setFace_img(String face_img) {
        this.face_img = face_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeidian_text() {
        return weidian_text;
    }

    public void setWeidian_text(String weidian_text) {
        this.weidian_text = weidian_text;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(int withdraw) {
        this.withdraw = withdraw;
    }
}
