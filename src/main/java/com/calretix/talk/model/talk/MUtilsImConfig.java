/*
 * Plain configuration holder with a can_send_vedio flag, a vedio_bucket string and separate buyer
 * and seller app key strings, each with a getter and setter. Unlike the neighbouring model classes
 * it does not implement Serializable, so it cannot be passed where a Serializable is required.
 */
package com.calretix.talk.model.talk;

@SuppressWarnings("ALL")
public class MUtilsImConfig {

    private boolean can_send_vedio;
    private String vedio_bucket;
    private String buyer_app_key;
    private String seller_app_key;

    public boolean isCan_send_vedio() {
        return can_send_vedio;
    }

    public void setCan_send_vedio(boolean can_send_vedio) {
        this.can_send_vedio = can_send_vedio;
    }

    public String getVedio_bucket() {
        return vedio_bucket;
    }

    public void setVedio_bucket(String vedio_bucket) {
        this.vedio_bucket = vedio_bucket;
    }

    public String getBuyer_app_key() {
        return buyer_app_key;
    }

    public void setBuyer_app_key(String buyer_app_key) {
        this.buyer_app_key = buyer_app_key;
    }

    public String getSeller_app_key() {
        return seller_app_key;
    }

    public void setSeller_app_key(String seller_app_key) {
        this.seller_app_key = seller_app_key;
    }
}
