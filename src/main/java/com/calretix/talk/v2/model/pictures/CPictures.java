/*
 * Holds one look as serializable data: its id, title, text content and the list of its images.
 * Each CPicturesImage in img carries its own tag groups, so a whole look with its tags travels as
 * one object.
 */
package com.calretix.talk.v2.model.pictures;

import java.io.Serializable;
import java.util.List;

/**
 * 一组图片（搭配）：标题、文字和图片
 */
public class CPictures implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    /**
     * Images of the look in list order; null until it is set.
     */
    private List<CPicturesImage> img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CPicturesImage> getImg() {
        return img;
    }

    public void setImg(List<CPicturesImage> img) {
        this.img = img;
    }
}
