/*
 * Holds one tag's numeric id and name, the unit that TagAdapter lists, with plain getters and
 * setters.
 */
package com.calretix.talk.chat.tag.bean;

/**
 * 标签列表中的一项
 */
public class TagItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
