/*
 * Holds the qrcode_url returned as data; it has a getter but no setter.
 */
package com.calretix.talk.v2.model.pictures;

/**
 * data of get-url-qrcode.
 */
public class MKLMErWeiMa {

    private String qrcode_url;

    public String getQrcode_url() {
        return qrcode_url;
    }
}
