/*
 * Holds one member record as strings and flags. Two of the flags, isSelect and noSelect, are read
 * by MyStoreVipAdapter to draw and gate the selection mark. Plain getters and setters expose every
 * field. An instance can travel as Serializable, which keeps every field, or as Parcelable, where
 * writeToParcel and CREATOR carry 17 of its 25 fields in a fixed order. After a Parcel round trip,
 * insert_time, name, sortLetters, friend_id, message, friend_request_id, status and is_friend come
 * back null or false.
 */
package com.dorberix.cn.vip;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The two serialisation paths keep different sets of fields, so which one applies depends on how
 * the caller puts the bean into an Intent or Bundle.
 */
public class MyStoreVipBean implements Serializable , Parcelable{
	
    private  String insert_time ;
	private  String user_id ;
	private  String real_name;
	private String user_mobile;
	private  String img;
	private String avatar_url;
	private String register_time;
	private String total_amount;//总营业额
	private String rebates_amount;//奖励金额
	private String name; //昵称
	/**
	 * The adapter reads the first character to group rows, so the value must be non-empty for any
	 * bean the adapter shows.
	 */
	private String sortLetters; //首字母
	private boolean isSelect;//是否选中
	/**
	 * When true, the adapter ignores isSelect both for the mark it draws and for taps.
	 */
	private boolean noSelect;//是否禁止选中
	
	private String nick_name;
	private String user_type;
	private String pingyin;
	private String jianpin;
	private String initial;
	private String im_id;
	
	private String friend_id;
	private String message;
	private String friend_request_id;
	private String status;
	
	private boolean is_friend;
	private String alias;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	public String getInsert_time() {
		return insert_time;
	}
	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getRebates_amount() {
		return rebates_amount;
	}
	public void setRebates_amount(String rebates_amount) {
		this.rebates_amount = rebates_amount;
	}
	public String getRegister_time() {
		return register_time;
	}
	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	
	public String getUser_mobile() {
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isNoSelect() {
		return noSelect;
	}
	public void setNoSelect(boolean noSelect) {
		this.noSelect = noSelect;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getPingyin() {
		return pingyin;
	}
	public void setPingyin(String pingyin) {
		this.pingyin = pingyin;
	}
	public String getJianpin() {
		return jianpin;
	}
	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public String getIm_id() {
		return im_id;
	}
	public void setIm_id(String im_id) {
		this.im_id = im_id;
	}
	
	public String getFriend_id() {
		return friend_id;
	}
	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getFriend_request_id() {
		return friend_request_id;
	}
	public void setFriend_request_id(String friend_request_id) {
		this.friend_request_id = friend_request_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public boolean isIs_friend() {
		return is_friend;
	}
	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel format: createFromParcel reads the same fields in the same
		// sequence, and any mismatch shifts every later field into the wrong slot.
		dest.writeString(this.user_id);
		dest.writeString(this.avatar_url);
		dest.writeString(this.nick_name);
		dest.writeString(this.user_type);
		
		dest.writeString(pingyin);
		dest.writeString(jianpin);
		dest.writeString(initial);
		
		// Booleans are written as ints; the reader treats 1 as true and any other value as false.
		if (isSelect) {
			dest.writeInt(1);
		}else{
			dest.writeInt(0);
		}
		
		if (noSelect) {
			dest.writeInt(1);
		}else{
			dest.writeInt(0);
		}
		
		dest.writeString(real_name);
		dest.writeString(user_mobile);
		
		dest.writeString(total_amount);
		dest.writeString(rebates_amount);
		dest.writeString(register_time);
		
		dest.writeString(img);
		dest.writeString(alias);
		
		dest.writeString(im_id);
		
	}
	
	/**
	 * Android finds this field by its exact name CREATOR when it rebuilds instances from a Parcel.
	 */
	public static final Parcelable.Creator<MyStoreVipBean> CREATOR = new Creator<MyStoreVipBean>() {
		@Override
		public MyStoreVipBean[] newArray(int size) {
			return new MyStoreVipBean[size];
		}

		@Override
		public MyStoreVipBean createFromParcel(Parcel in) {
			// Starts from a blank bean, so every field not read below stays null or false.
			MyStoreVipBean person = new MyStoreVipBean();
			person.user_id = in.readString();
			person.avatar_url = in.readString();
			person.nick_name = in.readString();
			person.user_type = in.readString();
			
			person.pingyin = in.readString();
			person.jianpin = in.readString();
			person.initial = in.readString();
			
			// Two ints follow the seven strings, isSelect first and then noSelect, matching
			// writeToParcel.
			if (in.readInt() == 1) {
				person.isSelect = true;
			}else{
				person.isSelect = false;	
			}
			
			if (in.readInt() == 1) {
				person.noSelect = true;
			}else{
				person.noSelect = false;	
			}
			
			// The remaining eight strings run from real_name to im_id, in the same order they were
			// written.
			person.real_name = in.readString();
			person.user_mobile = in.readString();
			
		    person.total_amount = in.readString();
		    person.rebates_amount = in.readString();
		    person.register_time = in.readString();
		    
		    person.img = in.readString();
		    person.alias = in.readString();
		    
		    person.im_id = in.readString();
		    
			return person;
		}
	};
	
	@Override
	public String toString() {
		// Lists all 25 fields, including those that are not parcelled.
		return "MyStoreVipBean [insert_time=" + insert_time + ", user_id="
				+ user_id + ", real_name=" + real_name + ", user_mobile="
				+ user_mobile + ", img=" + img + ", avatar_url=" + avatar_url
				+ ", register_time=" + register_time + ", total_amount="
				+ total_amount + ", rebates_amount=" + rebates_amount
				+ ", name=" + name + ", sortLetters=" + sortLetters
				+ ", isSelect=" + isSelect + ", noSelect=" + noSelect
				+ ", nick_name=" + nick_name + ", user_type=" + user_type
				+ ", pingyin=" + pingyin + ", jianpin=" + jianpin
				+ ", initial=" + initial + ", im_id=" + im_id
				+ ", friend_id=" + friend_id + ", message=" + message
				+ ", friend_request_id=" + friend_request_id + ", status="
				+ status + ", is_friend=" + is_friend + ", alias=" + alias
				+ "]";
	}
    
	
}
