package com.dorberix.cn.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a parser hands back: the parsed lists, the reply status (retMap: status_code, msg,
 * error_code, error_msg...), other parsed values (retMap1) and category lists.
 */
public class JsonResult<T> {

	private ArrayList<T> list;
	private ArrayList<T> list1;
	private HashMap<String, String> retMap;
	private HashMap<String, Object> retMap1;
	private ArrayList<CategoryItem> types;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public ArrayList<T> getList1() {
		return list1;
	}

	public void setList1(ArrayList<T> list1) {
		this.list1 = list1;
	}

	public HashMap<String, String> getRetMap() {
		return retMap;
	}

	public void setRetMap(HashMap<String, String> retMap) {
		this.retMap = retMap;
	}

	public HashMap<String, Object> getRetMap1() {
		return retMap1;
	}

	public void setRetMap1(HashMap<String, Object> retMap1) {
		this.retMap1 = retMap1;
	}

	public ArrayList<CategoryItem> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<CategoryItem> types) {
		this.types = types;
	}
}
