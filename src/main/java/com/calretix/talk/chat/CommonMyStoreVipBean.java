/*
 * Holds one member or friend record as string fields plus selection and friend flags, read and
 * written through getters and setters. It travels between screens in two ways: as Serializable,
 * which the search screen uses when it opens the detail screen, or as Parcelable. On the
 * Parcelable path, writeToParcel and CREATOR must write and read the same 20 values in the same
 * order. After parsing, the search screen also fills name and sortLetters on each result before
 * sorting.
 */
package com.calretix.talk.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CommonMyStoreVipBean implements Serializable, Parcelable {
    private String insert_time;
    private String user_id;
    private String real_name;
    private String user_mobile;
    private String img;
    private String avatar_url;

    private String register_time;
    private String total_amount;
    private String rebates_amount;
    /**
     * Filled by the search screen with a copy of real_name. It is not written to a parcel, so it
     * comes back null after a parcel round trip.
     */
    private String name;
    /**
     * Set by the search screen to the upper-case first letter of the nick name's pinyin, or to "#"
     * when that letter is not A to Z.
     */
    private String sortLetters;  //显示数据拼音的首字母
    /**
     * isSelect and noSelect are independent flags; nothing here keeps them opposite. Both are
     * parcelled as 1 or 0 ints.
     */
    private boolean isSelect;
    private boolean noSelect;
    private String nick_name; // 昵称
    private String user_type;
    private String pingyin;
    private String jianpin;
    private String initial;
    private String im_id;

    private boolean is_friend;   // 是否是猫友
    private String friend_id;

    private String message;
    private String friend_request_id;
    private String status;
    private String alias;   // 别名
    private String remark;   // 备注

    private String app_key;

    private String role;

    private String screen_name;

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

    /**
     * Never returns null: a missing avatar URL comes back as an empty string. The raw field, which
     * may be null, is what writeToParcel and toString use.
     */
    public String getAvatar_url() {
        return avatar_url == null ? "" : avatar_url;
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

    public void setSelect(boolean select) {
        isSelect = select;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.avatar_url);
        dest.writeString(this.nick_name);
        dest.writeString(this.user_type);
        dest.writeString(this.pingyin);
        dest.writeString(this.jianpin);
        dest.writeString(this.initial);
        dest.writeInt(this.isSelect ? 1 : 0);
        dest.writeInt(this.noSelect ? 1 : 0);
        dest.writeString(this.real_name);
        dest.writeString(this.user_mobile);
        dest.writeString(this.total_amount);
        dest.writeString(this.rebates_amount);
        dest.writeString(this.register_time);
        dest.writeString(this.img);
        dest.writeString(this.alias);
        dest.writeString(this.im_id);
        dest.writeString(this.remark);
        dest.writeString(this.app_key);
        dest.writeString(this.screen_name);
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild objects from
     * a parcel.
     */
    public static final Parcelable.Creator<CommonMyStoreVipBean> CREATOR = new Parcelable.Creator<CommonMyStoreVipBean>() {
        @Override
        public CommonMyStoreVipBean createFromParcel(Parcel source) {
            // Fields are assigned directly, in the order writeToParcel used. The reads are
            // positional, so any mismatch in order puts values into the wrong fields.
            CommonMyStoreVipBean person = new CommonMyStoreVipBean();
            person.user_id = source.readString();
            person.avatar_url = source.readString();
            person.nick_name = source.readString();
            person.user_type = source.readString();
            person.pingyin = source.readString();
            person.jianpin = source.readString();
            person.initial = source.readString();
            // Any int other than 1 reads back as false, matching the 1 or 0 written for each flag.
            person.isSelect = source.readInt() == 1 ? true : false;
            person.noSelect = source.readInt() == 1 ? true : false;
            person.real_name = source.readString();
            person.user_mobile = source.readString();
            person.total_amount = source.readString();
            person.rebates_amount = source.readString();
            person.register_time = source.readString();
            person.img = source.readString();
            person.alias = source.readString();
            person.im_id = source.readString();
            person.remark = source.readString();
            person.app_key = source.readString();
            person.screen_name = source.readString();
            return person;
        }

        @Override
        public CommonMyStoreVipBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new CommonMyStoreVipBean[size];
        }
    };

    @Override
    public String toString() {
        return "CommonMyStoreVipBean{" +
                "insert_time='" + insert_time + '\'' +
                ", user_id='" + user_id + '\'' +
                ", real_name='" + real_name + '\'' +
                ", user_mobile='" + user_mobile + '\'' +
                ", img='" + img + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", register_time='" + register_time + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", rebates_amount='" + rebates_amount + '\'' +
                ", name='" + name + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", isSelect=" + isSelect +
                ", noSelect=" + noSelect +
                ", nick_name='" + nick_name + '\'' +
                ", user_type='" + user_type + '\'' +
                ", pingyin='" + pingyin + '\'' +
                ", jianpin='" + jianpin + '\'' +
                ", initial='" + initial + '\'' +
                ", im_id='" + im_id + '\'' +
                ", friend_id='" + friend_id + '\'' +
                ", message='" + message + '\'' +
                ", friend_request_id='" + friend_request_id + '\'' +
                ", status='" + status + '\'' +
                ", is_friend=" + is_friend +
                ", alias='" + alias + '\'' +
                ", remark='" + remark + '\'' +
                ", screen_name='" + screen_name + '\'' +
                ", app_key='" + app_key + '\'' +
                ", role='" + role + '\'' +
                '}';
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }
}
