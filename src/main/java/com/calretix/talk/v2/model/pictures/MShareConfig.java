/*
 * Holds the share texts of a show or look: title, description, image and url. image has a getter
 * but no setter, so code can read it through this class but cannot set it.
 */
package com.calretix.talk.v2.model.pictures;

import java.io.Serializable;

/**
 * Share texts of a show or look.
 */
public class MShareConfig implements Serializable {

    private String title;
    private String description;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
