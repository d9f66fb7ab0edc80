/*
 * Holds all of the user's tags as TagsBean entries of id, name and selection flag; getTags hands
 * back the stored list itself, which is null until setTags runs.
 */
package com.calretix.talk.chat.tag.bean;

import java.util.List;

/**
 * 我的全部标签，is_select 表示该好友是否已在此标签中
 */
public class MyTagsData {
    private List<TagsBean> tags;

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public static class TagsBean {
        private int id;
        private String name;
        /**
         * Defaults to false when never set; isIs_select and setIs_select read and write it.
         */
        private boolean is_select;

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

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }
    }
}
