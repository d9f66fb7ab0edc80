/*
 * Holds one image of a look: img_url, type, sorting, a width and height as floats, and the tag
 * groups placed on it. sorting has a setter but no getter, so it can be set through this class but
 * not read back.
 */
package com.calretix.talk.v2.model.pictures;

import java.io.Serializable;
import java.util.List;

/**
 * One image of a look; type 1 = already uploaded (img_url is a link), 0 = a local file.
 */
public class CPicturesImage implements Serializable {

    private String img_url;
    private int type;
    private int sorting;
    private float width;
    /**
     * Height of the image, kept next to width so a view can reserve the right aspect before
     * loading.
     */
    private float high;
    /**
     * Tag groups on this image, each a CPicturesTagLabel.
     */
    private List<CPicturesTagLabel> label;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public List<CPicturesTagLabel> getLabel() {
        return label;
    }

    public void setLabel(List<CPicturesTagLabel> label) {
        this.label = label;
    }
}
