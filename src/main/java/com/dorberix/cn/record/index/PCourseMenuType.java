/*
 * Course-list entry that adds a list of CourseMenuItem entries to what PCourseItem holds. The list
 * starts empty, and the setter swaps in the caller's list object itself, including null.
 */
package com.dorberix.cn.record.index;

import java.util.ArrayList;

public class PCourseMenuType extends PCourseItem{

	private static final long serialVersionUID = 8094464839448952897L;
	
	private ArrayList<CourseMenuItem> menuItems = new ArrayList<CourseMenuItem>();

	public ArrayList<CourseMenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(ArrayList<CourseMenuItem> menuItems) {
		this.menuItems = menuItems;
	}
	
	
	
	

}
