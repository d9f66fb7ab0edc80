/*
 * Wraps a single weidian_type string with a getter and setter; the getter returns null until a
 * value is set.
 */
package com.calretix.talk.v2.model.person;

import java.io.Serializable;

public class MPersonDetailWeidian implements Serializable {

    private String weidian_type;

    public String getWeidian_type() {
        return weidian_type;
    }

    public void setWeidian_type(String weidian_type) {
        this.weidian_type = weidian_type;
    }
}
