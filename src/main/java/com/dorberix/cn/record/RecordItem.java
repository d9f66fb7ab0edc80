/*
 * Holds one row of record_content: which record it belongs to, its content type, text, image,
 * voice and time values, the voice length, and how many upload retries it has had. Plain getters
 * and setters keep every field mutable; nothing here checks which fields the content type fills.
 */
package com.dorberix.cn.record;

/**
 * 录屏记录中的一条内容（record_content 表的一行）：文字、图片或语音，以及上传重试次数。
 */
public class RecordItem {

	/**
	 * Row key of the content row; recordId is the key of the record it belongs to.
	 */
	private int id;
	private int recordId;
	private String contentType;
	private String msgText;
	private String msgImg;
	private String msgVoice;
	private String msgTime;
	private int voiceTime;
	/**
	 * Starts at 0 and changes only through setRetryCount.
	 */
	private int retryCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String getMsgImg() {
		return msgImg;
	}

	public void setMsgImg(String msgImg) {
		this.msgImg = msgImg;
	}

	public String getMsgVoice() {
		return msgVoice;
	}

	public void setMsgVoice(String msgVoice) {
		this.msgVoice = msgVoice;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Prints every field, with null values shown as "null", for logging.
	 */
	@Override
	public String toString() {
		return "RecordItem{id=" + id + ", recordId=" + recordId + ", contentType=" + contentType + ", msgText=" + msgText + ", msgImg=" + msgImg + ", msgVoice=" + msgVoice + ", msgTime=" + msgTime + ", voiceTime=" + voiceTime + ", retryCount=" + retryCount + "}";
	}

}
