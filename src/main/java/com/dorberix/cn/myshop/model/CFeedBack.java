/*
 * Keeps one feedback record as eleven independent fields, each with a plain getter and setter.
 * Nothing is checked, defaulted or derived, so any field that was never set stays null and each
 * getter returns exactly what its setter last received.
 */
package com.dorberix.cn.myshop.model;

import java.util.List;

/**
 * One feedback (oprate/miaomi-feedback): category, text, uploaded picture URLs and the device it comes from.
 */
public class CFeedBack {

	private String record_type;
	private String content;
	private String klm_version;
	/**
	 * The setter keeps the caller's list object itself, so adding to or clearing that list
	 * afterwards changes what getImages returns; null is stored as given.
	 */
	private List<String> images;
	private String device_id;
	/**
	 * All device and browser values are kept as free-form strings; no format and no version
	 * ordering is enforced here.
	 */
	private String device_os;
	private String device_os_version;
	private String device_brand;
	private String device_version;
	private String browser;
	private String browser_version;

	public String getRecord_type() {
		return record_type;
	}

	public void setRecord_type(String record_type) {
		this.record_type = record_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKlm_version() {
		return klm_version;
	}

	public void setKlm_version(String klm_version) {
		this.klm_version = klm_version;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_os() {
		return device_os;
	}

	public void setDevice_os(String device_os) {
		this.device_os = device_os;
	}

	public String getDevice_os_version() {
		return device_os_version;
	}

	public void setDevice_os_version(String device_os_version) {
		this.device_os_version = device_os_version;
	}

	public String getDevice_brand() {
		return device_brand;
	}

	public void setDevice_brand(String device_brand) {
		this.device_brand = device_brand;
	}

	public String getDevice_version() {
		return device_version;
	}

	public void setDevice_version(String device_version) {
		this.device_version = device_version;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getBrowser_version() {
		return browser_version;
	}

	public void setBrowser_version(String browser_version) {
		this.browser_version = browser_version;
	}

}
