/*
 * One page of goods cards for a show, counted by page and page_count.
 */
package com.calretix.talk.v2.model;

import java.util.List;

/**
 * 妙秀商品卡片: data of material-retail-goods.
 */
public class GoodsListShow {

    private int page;
    private int page_count;
    /**
     * Stays null unless filled.
     */
    private List<GoodsItemShow> spu_list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public List<GoodsItemShow> getSpu_list() {
        return spu_list;
    }
}
