/*
 * Holds one new-product record as plain string fields, each with a getter and setter, so rows can
 * be filled without any type conversion. ProductNewListAdapter reads the name, price, insert time
 * and original image address from each instance. Every value stays a string, so price and time
 * reach the screen exactly as they were stored.
 */
package com.dorberix.cn.newproduct;

public class ProductNewItem {
    private String goods_id;
    private String material_id;
    private String goods_name;
    /**
     * Kept as text rather than a number; the list adapter only prefixes it with a currency sign,
     * so no rounding or formatting happens anywhere in between.
     */
    private String shop_price;
    private String goods_desc;
    private String icon_image;
    private String square_img;
    /**
     * The image address the list loads into each row; an empty value makes the adapter's loader
     * show its default background image.
     */
    private String original_img;
    /**
     * Shown in the row unchanged, so any date formatting must be done before this is set.
     */
    private String insert_time;
    private String good_url;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    public String getSquare_img() {
        return square_img;
    }

    public void setSquare_img(String square_img) {
        this.square_img = square_img;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getGood_url() {
        return good_url;
    }

    public void setGood_url(String good_url) {
        this.good_url = good_url;
    }
}
