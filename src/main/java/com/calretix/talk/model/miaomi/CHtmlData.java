/*
 * Plain holder for page-opening values: address, title, page type, and a menu key and name. It
 * only stores values; the String fields start null and pagetype starts at 0.
 */
package com.calretix.talk.model.miaomi;

/**
 * 打开网页时的参数
 */
public class CHtmlData {

    private String url;
    private String title;
    /** 页面类型，0 表示未设置 */
    private int pagetype;
    /**
     * menu_key and menu_name are stored as given, with no check that both are set together.
     */
    private String menu_key;
    private String menu_name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPagetype() {
        return pagetype;
    }

    public void setPagetype(int pagetype) {
        this.pagetype = pagetype;
    }

    public String getMenu_key() {
        return menu_key;
    }

    public void setMenu_key(String menu_key) {
        this.menu_key = menu_key;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }
}
