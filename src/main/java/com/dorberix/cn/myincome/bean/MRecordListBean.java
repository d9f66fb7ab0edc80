/*
 * Holds one record as eleven strings plus a boolean isshowtitle flag that defaults to false. It is
 * Serializable but declares no serialVersionUID, so the runtime computes one from the class shape;
 * adding or renaming a field makes records serialized earlier fail to load.
 */
package com.dorberix.cn.myincome.bean;

import java.io.Serializable;

/**
 * One transfer record (withdraw/transfer-record record_list[], transfer-detail record_detail); isshowtitle marks the first row of a month.
 */
public class MRecordListBean implements Serializable {

	private String id;
	private String name;
	private String face_img;
	private String weidian_text;
	private String tel;
	/**
	 * amount stays a string; any sign or formatting is whatever the setter received.
	 */
	private String amount;
	private String act_type;
	private String content;
	private String keyword;
	private String show_time;
	/**
	 * Nothing here derives isshowtitle from show_month; the flag holds only what setIsshowtitle
	 * was given.
	 */
	private String show_month;
	/**
	 * Defaults to false and changes only through setIsshowtitle.
	 */
	private boolean isshowtitle;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace_img() {
		return face_img;
	}

	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}

	public String getWeidian_text() {
		return weidian_text;
	}

	public void setWeidian_text(String weidian_text) {
		this.weidian_text = weidian_text;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAct_type() {
		return act_type;
	}

	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getShow_month() {
		return show_month;
	}

	public void setShow_month(String show_month) {
		this.show_month = show_month;
	}

	public boolean getIsshowtitle() {
		return isshowtitle;
	}

	public void setIsshowtitle(boolean isshowtitle) {
		this.isshowtitle = isshowtitle;
	}

}
