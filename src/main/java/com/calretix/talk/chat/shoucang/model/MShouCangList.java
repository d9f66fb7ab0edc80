/*
 * One page of favourites: the current page, the page total and the items. FavoritesBean has the
 * same fields as MShouCangDetail plus a link title, a subtitle and a thumbnail URL, which an
 * MShouCangDetail has no place for.
 */
package com.calretix.talk.chat.shoucang.model;

import java.util.List;

/**
 * 收藏列表（分页）
 */
public class MShouCangList {
    /**
     * Both ints default to 0 when unset.
     */
    private int current_page;
    private int pages;
    /**
     * Null until set; the getter returns the stored list itself, so a caller's changes to it show
     * up here.
     */
    private List<FavoritesBean> favorites;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<FavoritesBean> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<FavoritesBean> favorites) {
        this.favorites = favorites;
    }

    /**
     * Not Serializable, unlike MShouCangDetail, so it cannot go into an Intent or Bundle as a
     * Serializable extra.
     */
    public static class FavoritesBean {
        private String id;
        /**
         * Plain text, with no check against the listed values.
         */
        private String category;// text image voice vedio link
        private String content;
        private String link_url;
        /**
         * These three link fields exist only here and not in MShouCangDetail.
         */
        private String link_title;
        private String link_sub_title;
        private String link_thumbnail_url;
        /**
         * An int that is 0 when unset; this class does not fix its unit.
         */
        private int duration;
        private String source_nickname;
        private String source_avatar_url;
        /**
         * Kept as text, with no date parsing in this class.
         */
        private String updated_at;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getLink_title() {
            return link_title;
        }

        public void setLink_title(String link_title) {
            this.link_title = link_title;
        }

        public String getLink_sub_title() {
            return link_sub_title;
        }

        public void setLink_sub_title(String link_sub_title) {
            this.link_sub_title = link_sub_title;
        }

        public String getLink_thumbnail_url() {
            return link_thumbnail_url;
        }

        public void setLink_thumbnail_url(String link_thumbnail_url) {
            this.link_thumbnail_url = link_thumbnail_url;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getSource_nickname() {
            return source_nickname;
        }

        public void setSource_nickname(String source_nickname) {
            this.source_nickname = source_nickname;
        }

        public String getSource_avatar_url() {
            return source_avatar_url;
        }

        public void setSource_avatar_url(String source_avatar_url) {
            this.source_avatar_url = source_avatar_url;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }
}
