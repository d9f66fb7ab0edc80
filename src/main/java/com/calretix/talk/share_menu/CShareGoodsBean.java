/*
 * Serializable goods data for the share card. ShareGoodsQRCodeActivty reads it from the Intent
 * extra "detail", encodes link_url as the QR code, shows the prices as given text and picks its
 * image layout from cycle_pic.
 */
package com.calretix.talk.share_menu;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class CShareGoodsBean implements Serializable {

    /**
     * Prices are kept as text and shown unchanged, except that the screen puts a ¥ sign before
     * normal_price.
     */
    private String vip_price;
    private String normal_price;
    private String spu_name;
    private String user_name;
    private String link_url;
    /**
     * Must be non-null and non-empty for the share screen. One entry fills the whole area, two or
     * three show the first two, and four or more show only the first four.
     */
    private ArrayList<String> cycle_pic;

    public ArrayList<String> getCycle_pic() {
        return cycle_pic;
    }

    public void setCycle_pic(ArrayList<String> cycle_pic) {
        this.cycle_pic = cycle_pic;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getNormal_price() {
        return normal_price;
    }

    public void setNormal_price(String normal_price) {
        this.normal_price = normal_price;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
