/*
 * Plain holder of one goods line of an order, with getters and setters and no logic.
 */
package com.dorberix.cn.groupbuyorder;

/**
 * One goods line of a group-buy order (order_info.goods_lists, recycle-bin order_goods).
 */
public class GroupBuyOrderGoodsItem {

	private String goods_id;
	private String goods_sn;
	private String goods_name;
	/**
	 * The number, price and flag fields are all text as received; any counting or comparing is
	 * left to callers.
	 */
	private String goods_number;
	private String goods_price;
	private String pic;
	private String group_id;
	private String spu_id;
	/**
	 * is_shangjia and can_apply are flags held as strings, null when the data left them out.
	 */
	private String is_shangjia;
	private String can_apply;
	/**
	 * after_sale_id is text, while the count below is the one int field, so it reads 0 rather than
	 * null when never set.
	 */
	private String after_sale_id;
	private int after_sale_count;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	/**
	 * Text, not a number; callers parse it before any arithmetic.
	 */
	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getSpu_id() {
		return spu_id;
	}

	public void setSpu_id(String spu_id) {
		this.spu_id = spu_id;
	}

	public String getIs_shangjia() {
		return is_shangjia;
	}

	public void setIs_shangjia(String is_shangjia) {
		this.is_shangjia = is_shangjia;
	}

	public String getCan_apply() {
		return can_apply;
	}

	public void setCan_apply(String can_apply) {
		this.can_apply = can_apply;
	}

	public String getAfter_sale_id() {
		return after_sale_id;
	}

	public void setAfter_sale_id(String after_sale_id) {
		this.after_sale_id = after_sale_id;
	}

	public int getAfter_sale_count() {
		return after_sale_count;
	}

	public void setAfter_sale_count(int after_sale_count) {
		this.after_sale_count = after_sale_count;
	}
}
