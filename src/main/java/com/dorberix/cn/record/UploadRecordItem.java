/*
 * Carries one content entry in the shape the upload JSON needs; Gson uses the field names below as
 * the JSON keys. Every field is a String, so ids and durations are sent as text.
 */
package com.dorberix.cn.record;

/**
 * 上传课件时发给后台的一条内容（Gson 按字段名生成 upload_files 中的 JSON）。
 */
public class UploadRecordItem {

	private String id;
	private String contentType;
	private String textContent;
	/**
	 * A String here, while RecordItem keeps voiceTime as an int, so it must be converted when the
	 * item is built.
	 */
	private String voiceTime;
	private String aliyunImagePath;
	private String aliyunVoicePath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getAliyunImagePath() {
		return aliyunImagePath;
	}

	public void setAliyunImagePath(String aliyunImagePath) {
		this.aliyunImagePath = aliyunImagePath;
	}

	public String getAliyunVoicePath() {
		return aliyunVoicePath;
	}

	public void setAliyunVoicePath(String aliyunVoicePath) {
		this.aliyunVoicePath = aliyunVoicePath;
	}

}
