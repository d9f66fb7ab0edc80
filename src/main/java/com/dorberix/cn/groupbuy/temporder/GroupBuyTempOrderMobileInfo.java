/*
 * Holds a product's display details for a temporary group-buy goods line, including ids, rank, two
 * picture links, name, descriptive texts, attributes and a board title. All values are strings
 * with no checks, and each stays null until its setter runs.
 */
package com.dorberix.cn.groupbuy.temporder;

public class GroupBuyTempOrderMobileInfo {
    private String id;
    private String goods_id;
    private String g_rank;
    private String pic;		        //商品图片链接
    /**
     * A second picture link, stored separately from pic. Nothing here derives one from the other.
     */
    private String pic_rect;
    private String goods_name;
    private String summary;		 	//描述
    private String key_content;		//简介
    /**
     * Stored separately from summary and key_content, and no code here combines the three.
     */
    private String content;
    /**
     * Stored as one string, and nothing here splits it into separate attributes.
     */
    private String goods_attr;		//调货属性
    private String board_title;		//标签说明

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This can differ from the enclosing goods item's goods_id, because the two are set
     * independently.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getG_rank() {
        return g_rank;
    }

    public void setG_rank(String g_rank) {
        this.g_rank = g_rank;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_rect() {
        return pic_rect;
    }

    public void setPic_rect(String pic_rect) {
        this.pic_rect = pic_rect;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getKey_content() {
        return key_content;
    }

    public void setKey_content(String key_content) {
        this.key_content = key_content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getBoard_title() {
        return board_title;
    }

    public void setBoard_title(String board_title) {
        this.board_title = board_title;
    }
}
