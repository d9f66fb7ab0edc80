/*
 * Holds one string, empty by default, which toString returns unchanged.
 */
package com.dorberix.cn.view.spinner;

public class TypeObject {
	public String data = "";
	
	public String toString() {
		return data;
	}
}
