/*
 * One page of goods search results. The page total is total_page rather than page_count.
 */
package com.calretix.talk.v2.model;

import java.util.List;

/**
 * 标签商品搜索结果: data of get-goods-list.
 */
public class GoodsList {

    private int page;
    private int total_page;
    /**
     * Items are GoodsItemPictures; the list stays null unless set.
     */
    private List<GoodsItemPictures> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<GoodsItemPictures> getList() {
        return list;
    }

    public void setList(List<GoodsItemPictures> list) {
        this.list = list;
    }
}
