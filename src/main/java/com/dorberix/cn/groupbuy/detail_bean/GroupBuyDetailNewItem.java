/*
 * Holds one product's detail data for the group-buy screens as plain fields that are set and read
 * through accessors, with no parsing or validation. Most values, prices included, are kept as
 * strings, so converting them to numbers is left to callers. Nested data comes from other types:
 * one InfoItem for the default SKU, plus lists of banner pictures, attributes and SkuListItem
 * entries. The two int selection fields are the only values that start with a non-default value,
 * and nothing here ties them to the lists.
 */
package com.dorberix.cn.groupbuy.detail_bean;

import java.util.ArrayList;

/**
 * 商品信息
 */
public class GroupBuyDetailNewItem {
	/**
	 * Kept as raw strings that no method in this class compares or parses, so what each value
	 * means is decided by callers.
	 */
	private String no_goods;
	private String down_shelf;
	/**
	 * A single InfoItem, separate from the SkuListItem entries in sku_list; nothing in this class
	 * links the two or keeps them consistent.
	 */
	private InfoItem first_page_sku;
	private String spu_id;
	private String spu_sn;
	private String spu_name;
	private String category_id;
	private String category_name;
	private String goods_detail;
	/**
	 * Stored as a string and never read by any logic here; whether attr or sku_list is filled does
	 * not depend on it in this class.
	 */
	private String has_attr;
	private String content_url;

	private String service_guide;

	/**商品原价**/
	private String goods_price;
	/**商品积分**/
	private String goods_resourse;

	private String main_pic;

	/**
	 * Both start at -1, which is outside any valid list index, so a caller can tell "not yet set"
	 * apart from index 0.
	 */
	private int param1Select = -1;
	private int param2Select = -1;

	public int getParam1Select() {
		return param1Select;
	}

	/**
	 * Accepts any int with no bounds check against attr or sku_list, so callers must keep the
	 * index in range before using it on a list.
	 */
	public void setParam1Select(int param1Select) {
		this.param1Select = param1Select;
	}

	public int getParam2Select() {
		return param2Select;
	}

	public void setParam2Select(int param2Select) {
		this.param2Select = param2Select;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_resourse() {
		return goods_resourse;
	}

	public void setGoods_resourse(String goods_resourse) {
		this.goods_resourse = goods_resourse;
	}

	public String getService_guide() {
		return service_guide;
	}

	public void setService_guide(String service_guide) {
		this.service_guide = service_guide;
	}

	public String getSpu_id() {
		return spu_id;
	}

	public void setSpu_id(String spu_id) {
		this.spu_id = spu_id;
	}

	public String getSpu_sn() {
		return spu_sn;
	}

	public void setSpu_sn(String spu_sn) {
		this.spu_sn = spu_sn;
	}

	public String getSpu_name() {
		return spu_name;
	}

	public void setSpu_name(String spu_name) {
		this.spu_name = spu_name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getGoods_detail() {
		return goods_detail;
	}

	public void setGoods_detail(String goods_detail) {
		this.goods_detail = goods_detail;
	}

	public String getHas_attr() {
		return has_attr;
	}

	public void setHas_attr(String has_attr) {
		this.has_attr = has_attr;
	}

	/**
	 * Reads main_attr_id, which is declared near the end of the class; Java field visibility does
	 * not depend on declaration order.
	 */
	public String getMain_attr_id() {
		return main_attr_id;
	}

	public void setMain_attr_id(String main_attr_id) {
		this.main_attr_id = main_attr_id;
	}

	public String getFreight_type_id() {
		return freight_type_id;
	}

	public void setFreight_type_id(String freight_type_id) {
		this.freight_type_id = freight_type_id;
	}

	public String getGroup_tag() {
		return group_tag;
	}

	public void setGroup_tag(String group_tag) {
		this.group_tag = group_tag;
	}

	public String getGoods_property() {
		return goods_property;
	}

	public void setGoods_property(String goods_property) {
		this.goods_property = goods_property;
	}

	public String getIs_shopping_cart() {
		return is_shopping_cart;
	}

	public void setIs_shopping_cart(String is_shopping_cart) {
		this.is_shopping_cart = is_shopping_cart;
	}

	public String getIs_virtual_warehouse() {
		return is_virtual_warehouse;
	}

	public void setIs_virtual_warehouse(String is_virtual_warehouse) {
		this.is_virtual_warehouse = is_virtual_warehouse;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned list change this
	 * object's data.
	 */
	public ArrayList<GroupbuyDetailBannerItem> getCycle_pic() {
		return cycle_pic;
	}

	/**
	 * Stores the given reference without copying, and null is accepted; later changes to the
	 * caller's list show up here.
	 */
	public void setCycle_pic(ArrayList<GroupbuyDetailBannerItem> cycle_pic) {
		this.cycle_pic = cycle_pic;
	}

	public ArrayList<AttributeItem> getAttr() {
		return attr;
	}

	public void setAttr(ArrayList<AttributeItem> attr) {
		this.attr = attr;
	}

	public MainAttrPicItem getMain_attr_pic() {
		return main_attr_pic;
	}

	public void setMain_attr_pic(MainAttrPicItem main_attr_pic) {
		this.main_attr_pic = main_attr_pic;
	}

	public ArrayList<SkuListItem> getSku_list() {
		return sku_list;
	}

	public void setSku_list(ArrayList<SkuListItem> sku_list) {
		this.sku_list = sku_list;
	}

	public InfoItem getFirst_page_sku() {
		return first_page_sku;
	}

	public void setFirst_page_sku(InfoItem first_page_sku) {
		this.first_page_sku = first_page_sku;
	}

	public String getNo_goods() {
		return no_goods;
	}

	public void setNo_goods(String no_goods) {
		this.no_goods = no_goods;
	}

	public String getDown_shelf() {
		return down_shelf;
	}

	public void setDown_shelf(String down_shelf) {
		this.down_shelf = down_shelf;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getMain_pic() {
		return main_pic;
	}

	public void setMain_pic(String main_pic) {
		this.main_pic = main_pic;
	}

	/**
	 * These fields back accessors declared above; until a setter runs, each holds null.
	 */
	private String freight_type_id;
	private String group_tag;
	private String goods_property;
	private String is_shopping_cart;
	private String is_virtual_warehouse;
	private ArrayList<GroupbuyDetailBannerItem> cycle_pic;
	private ArrayList<AttributeItem> attr;
	private MainAttrPicItem main_attr_pic;
	/**
	 * Entries are SkuListItem, whose stock getter returns "0" for a null stock, while
	 * first_page_sku's getter does not.
	 */
	private ArrayList<SkuListItem> sku_list;
	/**属性id**/
	private String main_attr_id;
	
}
