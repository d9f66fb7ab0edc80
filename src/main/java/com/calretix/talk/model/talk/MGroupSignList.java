/*
 * Holds one page of group sign-ins, with paging counters and whether the current user may create
 * one; it is Serializable along with its items.
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;
import java.util.List;

/**
 * 群签到列表（分页）
 */
public class MGroupSignList implements Serializable {

    private boolean can_create;// 当前用户能否发起签到
    /**
     * Page counters are kept as received; nothing here keeps current_page within 1..pages or
     * checks total against the list size.
     */
    private int current_page;
    private int pages;
    private int total;
    /**
     * Items are MGroupSignListItem, which is also Serializable; the list is null until set.
     */
    private List<MGroupSignListItem> sign_ins;

    public boolean isCan_create() {
        return can_create;
    }

    public void setCan_create(boolean can_create) {
        this.can_create = can_create;
    }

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MGroupSignListItem> getSign_ins() {
        return sign_ins;
    }

    public void setSign_ins(List<MGroupSignListItem> sign_ins) {
        this.sign_ins = sign_ins;
    }
}
