/*
 * Holds one classification entry: an id, a display name and the CoursewareItem list that sits
 * under it, reached through plain getters and setters with no checks.
 */
package com.dorberix.cn.record.classify;

import java.util.ArrayList;

public class ClassifyTypeItem {

	private String id;
	private String courseware_class_name;

	/**
	 * Stays null until set; the setter stores the caller's list object itself and the getter
	 * returns that same object, so changes made on either side are shared.
	 */
	private ArrayList<CoursewareItem> second_level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseware_class_name() {
		return courseware_class_name;
	}

	public void setCourseware_class_name(String courseware_class_name) {
		this.courseware_class_name = courseware_class_name;
	}

	public ArrayList<CoursewareItem> getSecond_level() {
		return second_level;
	}

	public void setSecond_level(ArrayList<CoursewareItem> second_level) {
		this.second_level = second_level;
	}

}
