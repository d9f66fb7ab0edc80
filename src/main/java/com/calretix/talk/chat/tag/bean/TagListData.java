/*
 * Wraps the list of TagItem entries for a tag list; getTags returns the stored list, null until
 * set.
 */
package com.calretix.talk.chat.tag.bean;

import java.util.ArrayList;

/**
 * 我的标签列表
 */
public class TagListData {
    private ArrayList<TagItem> tags;

    public ArrayList<TagItem> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagItem> tags) {
        this.tags = tags;
    }
}
