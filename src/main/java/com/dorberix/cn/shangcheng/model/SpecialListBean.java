/*
 * Holds the special list wrapped by MShangChengZhengDianMain. It has the same field names as
 * MiaomiSpectialBean plus banner_pic, with plain accessors and no logic.
 */
package com.dorberix.cn.shangcheng.model;

import java.util.List;

public class SpecialListBean {

    private String id;
    /**
     * Unlike the Double in MiaomiSpectialBean, this is a primitive int. It reads 0 when unset and
     * cannot be null, so 0 may mean either no time left or no value.
     */
    private int surplus_time;
    private String title_pic;
    private String title_text;
    private String show_finish_time;
    private String banner_pic;
    private String act_type;
    /**
     * Null until set, and not kept in step with spu_info.
     */
    private List<String> spu_sns;
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<SpuInfoBean> spu_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(int surplus_time) {
        this.surplus_time = surplus_time;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public void setTitle_pic(String title_pic) {
        this.title_pic = title_pic;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getShow_finish_time() {
        return show_finish_time;
    }

    public void setShow_finish_time(String show_finish_time) {
        this.show_finish_time = show_finish_time;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public List<String> getSpu_sns() {
        return spu_sns;
    }

    public void setSpu_sns(List<String> spu_sns) {
        this.spu_sns = spu_sns;
    }

    public List<SpuInfoBean> getSpu_info() {
        return spu_info;
    }

    public void setSpu_info(List<SpuInfoBean> spu_info) {
        this.spu_info = spu_info;
    }
}
