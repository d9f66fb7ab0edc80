/*
 * Holds one goods record plus the user's choice for it, and can be written to and read from a
 * Parcel or serialized. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.dorberix.cn.warehouse.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One goods item of the warehouse (warehouse/store goods_info[], sub-order goods_info[]).
 * goods_number is the stock; selectedNum (one piece until the user changes it) and isSelected
 * hold the user's choice on the gift and pickup screens. Handed between screens as Parcelable or
 * Serializable extras.
 */
public class WareHouseItem implements Parcelable, Serializable {

	private String id;
	private String goods_id;
	private String goods_name;
	private String goods_pic;
	private String goods_number;
	/**
	 * Starts at one piece, so a newly picked item counts as one until it is changed.
	 */
	private int selectedNum = 1;
	private boolean isSelected;

	public WareHouseItem() {
	}

	/**
	 * The read order must match writeToParcel exactly; a field added to one must be added to the
	 * other at the same position.
	 */
	protected WareHouseItem(Parcel in) {
		id = in.readString();
		goods_id = in.readString();
		goods_name = in.readString();
		goods_pic = in.readString();
		goods_number = in.readString();
		selectedNum = in.readInt();
		// The boolean travels as a byte, where any nonzero value means true.
		isSelected = in.readByte() != 0;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Creator<WareHouseItem> CREATOR = new Creator<WareHouseItem>() {
		@Override
		public WareHouseItem createFromParcel(Parcel in) {
			return new WareHouseItem(in);
		}

		@Override
		public WareHouseItem[] newArray(int size) {
			return new WareHouseItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(goods_id);
		dest.writeString(goods_name);
		dest.writeString(goods_pic);
		dest.writeString(goods_number);
		dest.writeInt(selectedNum);
		dest.writeByte((byte) (isSelected ? 1 : 0));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_pic() {
		return goods_pic;
	}

	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
