/*
 * Extends PCourseItem with one tag, given by its id and name, and the list of CourseItem courses
 * filed under that tag.
 */
package com.dorberix.cn.record.index;

import java.util.ArrayList;

/**
 * One course tag with its courses (tag_course).
 */
public class PCourseTypeItem extends PCourseItem {

	private String tag_id;
	private String tag_name;
	/**
	 * Stays null unless it is set or supplied by the parser.
	 */
	private ArrayList<CourseItem> course_info;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public ArrayList<CourseItem> getCourse_info() {
		return course_info;
	}

	public void setCourse_info(ArrayList<CourseItem> course_info) {
		this.course_info = course_info;
	}
}
