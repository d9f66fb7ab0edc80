/*
 * Holds one page of looks that failed, as MPicturesItemBean entries, with page and total_page for
 * paging. total_page has a getter only.
 */
package com.calretix.talk.v2.model.pictures;

import com.calretix.talk.v2.model.MPicturesItemBean;
import java.util.List;

/**
 * 晒单失败列表: data of get-fail-look-list.
 */
public class MPicturesItemFailed {

    private int page;
    private int total_page;
    private List<MPicturesItemBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<MPicturesItemBean> getList() {
        return list;
    }

    public void setList(List<MPicturesItemBean> list) {
        this.list = list;
    }
}
