/*
 * Holds one goods item attached to a show as plain data: spu_id, spu_name and url. Each field has
 * a getter and a setter and there is no other logic.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;

/**
 * A goods item attached to a show.
 */
public class MShowGood implements Serializable {

    private String spu_id;
    private String spu_name;
    private String url;

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
