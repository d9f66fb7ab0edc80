/*
 * Holds one show image as serializable data: link_url, thumb_url and type. Each field has a plain
 * getter and setter, and the class does not check that type is 0 or 1.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;

/**
 * 秀场的一张图片：type 1 为已上传（link_url 为网络地址），0 为本地文件
 */
public class MShowImages implements Serializable {

    /**
     * Fixed at 1, so serialized copies keep loading while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String link_url;
    private String thumb_url;
    private int type;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
