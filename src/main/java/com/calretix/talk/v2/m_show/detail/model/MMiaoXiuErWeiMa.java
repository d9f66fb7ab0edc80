/*
 * Holds the response's qrcode string; only a getter is exposed.
 */
package com.calretix.talk.v2.m_show.detail.model;

/**
 * 妙秀二维码: data of api/material/get-qrcode.
 */
public class MMiaoXiuErWeiMa {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
