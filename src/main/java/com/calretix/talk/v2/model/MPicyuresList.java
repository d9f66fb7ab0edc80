/*
 * Carries one page of a picture list response. It holds paging numbers (page, total_page, total),
 * publishing counters, a not-passed count and image, a like total, the item list, and a tweet list
 * with its title. The int counters default to 0 and the lists and strings to null. Nothing here
 * checks that page stays within total_page or that total matches the list size.
 */
package com.calretix.talk.v2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 集图的返回体
 */
public class MPicyuresList implements Serializable {

    //当前还可以发布的数量
    private int can_send_num;
    //当前可以创建的数量
    private String can_send_num_content;
    //返回列表的总数
    private int total;
    //你当前的出现的次数
    private int my_look_num;

    /**
     * Kept independent of not_pass_num, so either can be set without the other.
     */
    private String not_pass_img;
    //总页数
    private int total_page;
    //当前页
    private int page;
    //审核未通过数量
    private int not_pass_num;
    //总点赞数
    private int like_num;
    //返回的图文列表
    private List<MPicturesItemBean> list;
    //灵感列表标题
    private String tweet_title;
    //灵感列表
    private List<MShowListTweet> tweet_list;

    public int getCan_send_num() {
        return can_send_num;
    }

    public void setCan_send_num(int can_send_num) {
        this.can_send_num = can_send_num;
    }

    public String getCan_send_num_content() {
        return can_send_num_content;
    }

    public void setCan_send_num_content(String can_send_num_content) {
        this.can_send_num_content = can_send_num_content;
    }

    public int getMy_look_num() {
        return my_look_num;
    }

    public void setMy_look_num(int my_look_num) {
        this.my_look_num = my_look_num;
    }

    public String getNot_pass_img() {
        return not_pass_img;
    }

    public void setNot_pass_img(String not_pass_img) {
        this.not_pass_img = not_pass_img;
    }

    /**
     * Stored as received and never compared with total_page. Callers decide whether more pages
     * remain; for example, page 3 with total_page 3 means none remain.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNot_pass_num() {
        return not_pass_num;
    }

    public void setNot_pass_num(int not_pass_num) {
        this.not_pass_num = not_pass_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    /**
     * Returns the stored reference, which is null if never set, so check it before iterating.
     */
    public List<MPicturesItemBean> getList() {
        return list;
    }

    public void setList(List<MPicturesItemBean> list) {
        this.list = list;
    }

    public String getTweet_title() {
        return tweet_title;
    }

    public void setTweet_title(String tweet_title) {
        this.tweet_title = tweet_title;
    }

    public List<MShowListTweet> getTweet_list() {
        return tweet_list;
    }

    public void setTweet_list(List<MShowListTweet> tweet_list) {
        this.tweet_list = tweet_list;
    }
}
