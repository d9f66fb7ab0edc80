/*
 * Holds seven strings describing one version; all start null, and the setters store them
 * unchecked. Because the class is Serializable, every field must stay serializable for the object
 * to be written out whole.
 */
package com.dorberix.cn.model;

import java.io.Serializable;

/**
 * One app version from oprate/update-version: version_id, version_num, size, download_url,
 * update_desc, platform and des. Passed to UpgradeActivity as the "UpdateItem" extra.
 */
public class UpdateItem implements Serializable {

	/**
	 * Explicit, so streams written before a compatible change are not rejected over a computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String versionNo;
	/**
	 * size is a string, not a number, so comparing or formatting it needs parsing first.
	 */
	private String size;
	private String downUrl;
	private String updateDesc;
	private String platform;
	private String des;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
