/*
 * Plain holder for one user's detail record, filled by the parser and read by
 * MyFriendDetailActivity to fill its views and choose actions. Every field is a String, numeric
 * codes included, so callers compare them with text literals such as "1", and any of them may be
 * null when the reply lacks it.
 */
package com.dorberix.cn.chat.group;

public class MyFriendDetailItem {
	
	private String face_img;
	private String nick_name;
	private String tel;
	
	private String maoke_calretix_consume;
	private String rebate_from_maoke;
	
	private String group_consume;
	private String rebate_from_group;
	
	private String add_time;
	/**
	 * Compared in MyFriendDetailActivity against "1" to "5" to pick the label and the consumption
	 * layout.
	 */
	private String type;
	
	/**
	 * "1" and "2" choose the gender icon; any other value hides it.
	 */
	private String user_gender;
	
	private String checked_im_token;
	/**
	 * Used as the chat target id; a null or empty value blocks sending messages.
	 */
	private String checked_im_id;
	private String check_user_identity;
	
	private String remark;
	/**
	 * Only "1" makes MyFriendDetailActivity show consumption details for types "1", "2", "5" and
	 * "3".
	 */
	private String is_binged;
	
	public String getFace_img() {
		return face_img;
	}
	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMaoke_calretix_consume() {
		return maoke_calretix_consume;
	}
	public void setMaoke_calretix_consume(String maoke_calretix_consume) {
		this.maoke_calretix_consume = maoke_calretix_consume;
	}
	public String getRebate_from_maoke() {
		return rebate_from_maoke;
	}
	public void setRebate_from_maoke(String rebate_from_maoke) {
		this.rebate_from_maoke = rebate_from_maoke;
	}
	public String getGroup_consume() {
		return group_consume;
	}
	public void setGroup_consume(String group_consume) {
		this.group_consume = group_consume;
	}
	public String getRebate_from_group() {
		return rebate_from_group;
	}
	public void setRebate_from_group(String rebate_from_group) {
		this.rebate_from_group = rebate_from_group;
	}
	
	
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUser_gender() {
		return user_gender;
	}
	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}
	public String getChecked_im_token() {
		return checked_im_token;
	}
	public void setChecked_im_token(String checked_im_token) {
		this.checked_im_token = checked_im_token;
	}
	public String getChecked_im_id() {
		return checked_im_id;
	}
	public void setChecked_im_id(String checked_im_id) {
		this.checked_im_id = checked_im_id;
	}
	public String getCheck_user_identity() {
		return check_user_identity;
	}
	public void setCheck_user_identity(String check_user_identity) {
		this.check_user_identity = check_user_identity;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIs_binged() {
		return is_binged;
	}
	public void setIs_binged(String is_binged) {
		this.is_binged = is_binged;
	}
	
}
