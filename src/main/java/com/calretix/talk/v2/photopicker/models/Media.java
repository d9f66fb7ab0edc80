package com.calretix.talk.v2.photopicker.models;

import java.io.Serializable;

/**
 * A picture on the device (or, when editing a post, one already uploaded): its MediaStore id,
 * path, pixel size, and the size it is shown at in the tag editor.
 */
public class Media implements Serializable {

    private int id;
    private String path;
    private int width;
    private int height;
    private int showWidth;
    private int showHeight;
    /**
     * In-memory thumbnail, when one is held; the grid loads the file itself otherwise.
     */
    private byte[] thumb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public byte[] getThumb() {
        return thumb;
    }
}
