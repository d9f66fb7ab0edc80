/*
 * Holds one page of a person's show list together with that person's header data. page and
 * page_count drive paging, material holds the MShowItemBean entries of this page, and impression
 * holds the person's impression tags. page_count, material and user_pic have getters only, so
 * other code can read them through this class but cannot set them.
 */
package com.calretix.talk.v2.model;

import com.calretix.talk.v2.model.person.MPersonDetailPopularity;
import java.util.List;

/**
 * 个人妙秀列表: data of material/user-material.
 */
public class MShowListPerson {

    /**
     * Number of the page these material entries belong to; page_count is the total number of
     * pages.
     */
    private int page;
    private int page_count;
    private List<MShowItemBean> material;
    private String name;
    private String user_id;
    private String user_pic;
    private String weidian_type;
    private List<MPersonDetailPopularity> impression;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public List<MShowItemBean> getMaterial() {
        return material;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getWeidian_type() {
        return weidian_type;
    }

    public void setWeidian_type(String weidian_type) {
        this.weidian_type = weidian_type;
    }

    public List<MPersonDetailPopularity> getImpression() {
        return impression;
    }

    public void setImpression(List<MPersonDetailPopularity> impression) {
        this.impression = impression;
    }
}
