/*
 * Plain holder for one lecturer: portrait URL, name, brief introduction and page URL.
 * LecturersParseUtils fills it with Gson, which by default matches JSON keys to these field names.
 * Renaming a field therefore stops it from being filled unless the JSON key changes too.
 */
package com.dorberix.cn.record.online.lecturer;

/**
 * 讲师列表Item
 */
public class LecturerListItem {
	private String lecturer_head_portrait;
	private String lecturer_name;
	private String brief_introduction;
	private String lecturer_url;
	public String getLecturer_head_portrait() {
		return lecturer_head_portrait;
	}
	public void setLecturer_head_portrait(String lecturer_head_portrait) {
		this.lecturer_head_portrait = lecturer_head_portrait;
	}
	public String getLecturer_name() {
		return lecturer_name;
	}
	public void setLecturer_name(String lecturer_name) {
		this.lecturer_name = lecturer_name;
	}
	public String getBrief_introduction() {
		return brief_introduction;
	}
	public void setBrief_introduction(String brief_introduction) {
		this.brief_introduction = brief_introduction;
	}
	public String getLecturer_url() {
		return lecturer_url;
	}
	public void setLecturer_url(String lecturer_url) {
		this.lecturer_url = lecturer_url;
	}
}
