/*
 * Holds the name of one course menu entry and can be passed in an Intent.
 */
package com.dorberix.cn.record.index;

import java.io.Serializable;

/**
 * One course menu entry (pics).
 */
public class CourseMenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
