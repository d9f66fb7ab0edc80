/*
 * Plain data holder for one chat message: sender and recipient ids, names, nicknames and URLs, the
 * message class, type and content, send and receive times, a window handle and a uuid, plus
 * location and image data. Most fields are public and also have getters and setters. The receive,
 * read and send-success flags are Strings rather than booleans.
 */
package com.dorberix.cn.talk.messagemodel;

public class MessageItems {
    public String rec_id;
    public String send_id;
    public String send_name;
    public String send_nickname;
    public String rec_name;
    public String rec_nickname; // Name of the sender and recipient
    public String msg_class;
    public String msg_content;
    /**
     * Both times are held as strings, and this class enforces no format on them.
     */
    public String mes_rec_time;
    public String mes_send_time;
    public String msg_type;
    public String window_handle;
    public String uuid;
    public String send_url;
    public String rec_url;
    /**
     * Kept as text rather than boolean, so any value besides "true" or "false" is accepted here
     * without a check.
     */
    public String isReceive;      //  false 发送  true接收
    /**
     * The location and image fields are private, unlike the rest, and are reached only through
     * their accessors; the two doubles stay 0.0 until they are set.
     */
    private double longitude;
    private double latitude;     //地理位置经度  地理位置纬度
    private String imagePath;    // 图片路径
    private String locationAddress;    // 位置地址
    /**
     * Read state is kept as text like the other flags; nothing here gives it a default, so it is
     * null until assigned.
     */
    public String is_read;
    public String is_send_success;//消息是否发送成功 false 失败 true 成功

    /**
     * The accessors do no validation or conversion, so a value written through a setter is
     * returned unchanged.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }


    /**
     * The remaining accessors wrap public fields, so writing through a setter and writing the
     * field directly have the same effect.
     */
    public String getMes_rec_time() {
        return mes_rec_time;
    }


    public void setMes_rec_time(String mes_rec_time) {
        this.mes_rec_time = mes_rec_time;
    }


    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getWindow_handle() {
        return window_handle;
    }

    public void setWindow_handle(String window_handle) {
        this.window_handle = window_handle;
    }

    public String getMsg_class() {
        return msg_class;
    }

    public void setMsg_class(String msg_class) {
        this.msg_class = msg_class;
    }

    public String getSend_id() {
        return send_id;
    }

    public void setSend_id(String send_id) {
        this.send_id = send_id;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getSend_nickname() {
        return send_nickname;
    }

    public void setSend_nickname(String send_nickname) {
        this.send_nickname = send_nickname;
    }

    public String getSend_url() {
        return send_url;
    }

    public void setSend_url(String send_url) {
        this.send_url = send_url;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getRec_name() {
        return rec_name;
    }

    public void setRec_name(String rec_name) {
        this.rec_name = rec_name;
    }

    public String getRec_nickname() {
        return rec_nickname;
    }

    public void setRec_nickname(String rec_nickname) {
        this.rec_nickname = rec_nickname;
    }

    public String getRec_url() {
        return rec_url;
    }

    public void setRec_url(String rec_url) {
        this.rec_url = rec_url;
    }

    public String getMes_send_time() {
        return mes_send_time;
    }

    public void setMes_send_time(String mes_send_time) {
        this.mes_send_time = mes_send_time;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getIs_send_success() {
        return is_send_success;
    }

    public void setIs_send_success(String is_send_success) {
        this.is_send_success = is_send_success;
    }

}
