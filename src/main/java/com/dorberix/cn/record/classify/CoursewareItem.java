/*
 * Holds one second-level course classification: its id and display name, as text. It is
 * Serializable, so it can travel in an Intent or Bundle.
 */
package com.dorberix.cn.record.classify;

import java.io.Serializable;

/**
 * 课程二级分类（course-classic 接口 second_level 中的一项）。
 */
public class CoursewareItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String courseware_class_name;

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

}
