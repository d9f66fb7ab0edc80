/*
 * One look related to a goods item: its id, title and cover picture, plus the author's face image
 * and name. Every field is a String with a getter and a setter, and nothing is computed.
 */
package com.calretix.talk.v2.model;

/**
 * A look shown among the pictures related to a goods item.
 */
public class MGoodDetailPicturesItem {

    private String id;
    private String title;
    private String cover_picture;
    private String user_big_face;
    private String user_name;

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

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
