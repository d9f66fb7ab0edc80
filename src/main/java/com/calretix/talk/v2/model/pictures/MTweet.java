/*
 * Holds one page of tweet entries (MShowListTweet) with page and total_page for paging. total_page
 * has a getter only.
 */
package com.calretix.talk.v2.model.pictures;

import com.calretix.talk.v2.model.MShowListTweet;
import java.util.List;

/**
 * 小编精选: data of get-tweet-list.
 */
public class MTweet {

    private int page;
    private int total_page;
    private List<MShowListTweet> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<MShowListTweet> getList() {
        return list;
    }

    public void setList(List<MShowListTweet> list) {
        this.list = list;
    }
}
