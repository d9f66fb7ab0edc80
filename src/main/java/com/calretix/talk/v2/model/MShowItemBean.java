/*
 * Holds one entry of a returned picture list: author data, text, counters, attached goods and
 * images, a share config, review state, and local fields (localId, doesLocal, localJson). The
 * comment and praise counts read back as "0" when empty. have_praise, is_top and is_hot are raw
 * int flags. getViewType reports one fixed type for every instance, and compareTo orders entries
 * by publish_time text.
 */
package com.calretix.talk.v2.model;

import android.text.TextUtils;

import com.calretix.talk.v2.model.pictures.MShareConfig;
import com.calretix.talk.v2.pictures.person_detail.TypeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 返回的图文列表的item bean
 */
public class MShowItemBean implements Serializable,TypeUtils,Comparable<MShowItemBean> {

    /**
     * Raw text that is neither parsed nor checked here.
     */
    private String weidian_type;
    private MShareConfig share_config;
    /**
     * Raw status text. reject_reason is stored separately and is not cleared when status changes.
     */
    private String status;
    /**
     * 灵感文的id
     */
    private String material_id;
    /**
     * 是否置顶
     */
    private int is_top;
    /**
     * 灵感文的主user_id
     */
    private String user_id;
    /**
     * 用户类型1-新人 2-普通新人 3-普通老人 4-精英老人
     */
    private String user_type;
    /**
     * 来源
     */
    private String materials_source;

    /**
     * 头像
     */
    private String top_img;
    /**
     * 用户名
     */
    private String name;
    /**
     * 发布时间
     */
    private String publish_time;
    /**
     * Set independently of publish_time, and the class never derives one from the other. Sorting
     * uses only publish_time, so changing time_str leaves the order unchanged.
     */
    private String time_str;

    /**
     * 灵感文下面的内容
     */
    private String description;

    /**
     * These counts are text. Their getters turn null or "" into "0", so incrementing one means
     * parsing it, changing it, and storing the text again.
     */
    private String comment_times;
    private String praise_times;
    /**
     * 这里是个int类型……，如果1，表示点赞过；如果0，表示未点赞过
     */
    private int have_praise;

    /**
     * goods and images start as null, not empty. Their getters return the stored lists as they
     * are.
     */
    private List<MShowGood> goods;

    private List<MShowImages> images;

    private String reject_reason;

    /**
     * -99 marks a localId that was never set, and doesLocal starts as false alongside it.
     */
    private long localId = -99;
    private boolean doesLocal = false;
    private String localJson;

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    /**
     * Declared after its accessors and defaults to 0, like is_top.
     */
    private int is_hot;

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getWeidian_type() {
        return weidian_type;
    }

    public void setWeidian_type(String weidian_type) {
        this.weidian_type = weidian_type;
    }

    public MShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MShareConfig share_config) {
        this.share_config = share_config;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDoesLocal() {
        return doesLocal;
    }

    public void setDoesLocal(boolean doesLocal) {
        this.doesLocal = doesLocal;
    }

    public String getLocalJson() {
        return localJson;
    }

    public void setLocalJson(String localJson) {
        this.localJson = localJson;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    /**
     * Returns 3 for every instance, whatever its fields hold, so all entries report the same view
     * type.
     */
    public int getViewType() {
        return 3;
    }

    public String getTranspond_times() {
        return transpond_times;
    }

    public void setTranspond_times(String transpond_times) {
        this.transpond_times = transpond_times;
    }

    /**
     * Has no "0" fallback in its getter, unlike comment_times and praise_times, so it reads null
     * when unset.
     */
    private String transpond_times;

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getMaterials_source() {
        return materials_source;
    }

    public void setMaterials_source(String materials_source) {
        this.materials_source = materials_source;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment_times() {
        return TextUtils.isEmpty(comment_times) ? "0" : comment_times;
    }

    public void setComment_times(String comment_times) {
        this.comment_times = comment_times;
    }

    public String getPraise_times() {
        return TextUtils.isEmpty(praise_times) ? "0" : praise_times;
    }

    public void setPraise_times(String praise_times) {
        this.praise_times = praise_times;
    }

    /**
     * Returns the int as stored, with no boolean form, so callers test for 1 themselves.
     */
    public int getHave_praise() {
        return have_praise;
    }

    public void setHave_praise(int have_praise) {
        this.have_praise = have_praise;
    }

    public List<MShowGood> getGoods() {
        return goods;
    }

    public void setGoods(List<MShowGood> goods) {
        this.goods = goods;
    }

    public List<MShowImages> getImages() {
        return images;
    }

    public void setImages(List<MShowImages> images) {
        this.images = images;
    }

    @Override
    public int compareTo(MShowItemBean o) {
        // Orders by publish_time text, so both values must be non-null. The order follows
        // characters and is chronological only when all values share one fixed-width format.
        int result = getPublish_time().compareTo(o.getPublish_time());
        return result;
    }
}
