/*
 * Holds the three upload form values delivered under oss_conf, filled by Gson.
 */
package com.dorberix.cn.aliyunupload.model;

/**
 * OSS upload form settings (oss_conf).
 */
public class OssConfig {

	/**
	 * All three are kept as strings exactly as received and are not validated here.
	 */
	private String access_id;
	private String policy;
	private String signature;

	public String getAccess_id() {
		return access_id;
	}

	public void setAccess_id(String access_id) {
		this.access_id = access_id;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
