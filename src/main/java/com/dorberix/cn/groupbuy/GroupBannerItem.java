/*
 * Holds one banner entry as plain text fields with getters and setters and no logic; it is
 * Serializable so a whole entry can be written out by Java serialization, for example into a
 * Bundle.
 */
package com.dorberix.cn.groupbuy;

import java.io.Serializable;

/**
 * One banner picture; course banners carry the course fields.
 */
public class GroupBannerItem implements Serializable {

	/**
	 * Kept fixed so a stored or passed entry still reads back after the class is rebuilt, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String img_url;
	private String act_url;
	private String name;
	/**
	 * A flag held as text, not a boolean, so callers compare strings; it stays null when the data
	 * left it out.
	 */
	private String is_course;
	private String courseware_name;
	private String coursewares_id;
	private String collect_num;
	private String is_collect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAct_url() {
		return act_url;
	}

	public void setAct_url(String act_url) {
		this.act_url = act_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_course() {
		return is_course;
	}

	public void setIs_course(String is_course) {
		this.is_course = is_course;
	}

	public String getCourseware_name() {
		return courseware_name;
	}

	public void setCourseware_name(String courseware_name) {
		this.courseware_name = courseware_name;
	}

	public String getCoursewares_id() {
		return coursewares_id;
	}

	public void setCoursewares_id(String coursewares_id) {
		this.coursewares_id = coursewares_id;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
}
