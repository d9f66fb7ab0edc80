/*
 * Wraps one list of picture items. The setter stores and the getter returns the same reference,
 * with no copy and no empty default.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;
import java.util.List;

public class MPicturesBean implements Serializable {
    private List<MPicturesItemBean> pictures_list;

    public List<MPicturesItemBean> getPictures_list() {
        return pictures_list;
    }

    public void setPictures_list(List<MPicturesItemBean> pictures_list) {
        this.pictures_list = pictures_list;
    }
}
