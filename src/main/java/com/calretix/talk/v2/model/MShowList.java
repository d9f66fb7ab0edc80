/*
 * Carries one page of the returned list: paging counters (count, page, page_size, page_count),
 * publish and failure counters with a failure image, shop state with an open-shop URL, tips text,
 * and the material list. Every member is a plain field with a getter and setter. Until set, the
 * int counters are 0, is_shop is false and the rest are null.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;
import java.util.List;

public class MShowList implements Serializable {

    //开通微店的页面
    private String open_shop_url;

    /**
     * Read through is_shop() and written through setIs_shop, and false by default.
     */
    private boolean is_shop;

    //列表总数
    private int count;
    /**
     * page, page_size and page_count are stored as received. Nothing here checks that page lies
     * within page_count or that the material list size matches page_size.
     */
    private int page;
    private int page_size;
    private int page_count;
    //发布失败的数量
    private int fail_count;
    private int can_publish_num;
    private String fail_image;

    private String tips;
    //完全体列表
    private List<MShowItemBean> material;

    public String getOpen_shop_url() {
        return open_shop_url;
    }

    public void setOpen_shop_url(String open_shop_url) {
        this.open_shop_url = open_shop_url;
    }

    public boolean is_shop() {
        return is_shop;
    }

    public void setIs_shop(boolean is_shop) {
        this.is_shop = is_shop;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getFail_count() {
        return fail_count;
    }

    public void setFail_count(int fail_count) {
        this.fail_count = fail_count;
    }

    public List<MShowItemBean> getMaterial() {
        return material;
    }

    public void setMaterial(List<MShowItemBean> material) {
        this.material = material;
    }

    public int getCan_publish_num() {
        return can_publish_num;
    }

    public void setCan_publish_num(int can_publish_num) {
        this.can_publish_num = can_publish_num;
    }

    public String getFail_image() {
        return fail_image;
    }

    public void setFail_image(String fail_image) {
        this.fail_image = fail_image;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
