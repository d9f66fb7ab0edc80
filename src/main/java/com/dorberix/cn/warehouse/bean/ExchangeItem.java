/*
 * Bean that Gson fills from each give_list entry in WareHouseDataParseUtil.parseExchangeData. Gson
 * matches JSON keys to these field names, so renaming a field leaves it null after parsing. Every
 * field is a String, so values such as created_at, end_time, overplus and user_can_get arrive
 * unconverted, and any date or number handling is left to whoever reads them.
 */
package com.dorberix.cn.warehouse.bean;

public class ExchangeItem {
    /**
     * Same key that parsePresendGoodSubData copies into its result map after a submit.
     */
    private String give_id;
    private String created_at;
    private String end_time;
    private String all_goods;

    private String overplus;
    private String user_can_get;

    /**
     * The four transpond fields share their names with the keys parsePresendGoodSubData reads from
     * a submit response.
     */
    private String transpond_face_pic;
    private String transpond_dec;
    private String transpond_title;
    private String transpond_url;


    /**
     * pic and title have no counterpart among the keys read by the submit response parser.
     */
    private String pic;
    private String title;

    public String getGive_id() {
        return give_id;
    }

    public void setGive_id(String give_id) {
        this.give_id = give_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAll_goods() {
        return all_goods;
    }

    public void setAll_goods(String all_goods) {
        this.all_goods = all_goods;
    }

    public String getOverplus() {
        return overplus;
    }

    public void setOverplus(String overplus) {
        this.overplus = overplus;
    }

    public String getUser_can_get() {
        return user_can_get;
    }

    public void setUser_can_get(String user_can_get) {
        this.user_can_get = user_can_get;
    }

    public String getTranspond_face_pic() {
        return transpond_face_pic;
    }

    public void setTranspond_face_pic(String transpond_face_pic) {
        this.transpond_face_pic = transpond_face_pic;
    }

    public String getTranspond_dec() {
        return transpond_dec;
    }

    public void setTranspond_dec(String transpond_dec) {
        this.transpond_dec = transpond_dec;
    }

    public String getTranspond_title() {
        return transpond_title;
    }

    public void setTranspond_title(String transpond_title) {
        this.transpond_title = transpond_title;
    }

    public String getTranspond_url() {
        return transpond_url;
    }

    public void setTranspond_url(String transpond_url) {
        this.transpond_url = transpond_url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
