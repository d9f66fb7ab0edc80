package com.dorberix.cn.message;

/**
 * One row of the conversation list. Every field, the unread count and the time included, is kept
 * as a String so MessageListAdapter can pass it straight to TextView.setText with no conversion.
 */
public class MessageItem {
	private String msgId;//最后一条会话消息ID
	/**
	 * Kept as text, so no number parsing or range check is done here; a null count shows as an
	 * empty label.
	 */
	private String msgNum;//未读消息数量
	private String peopleImgUrl;//会话头像
	private String msgPeopleName;//会话人名
	private String msgTime;//最后一条消息时间
	private String msgSummary;//最后一条消息摘要
	/**
	 * @return the msgId
	 */
	public String getMsgId() {
		return msgId;
	}
	/**
	 * @param msgId the msgId to set
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	/**
	 * @return the msgNum
	 */
	public String getMsgNum() {
		return msgNum;
	}
	/**
	 * @param msgNum the msgNum to set
	 */
	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}
	/**
	 * @return the peopleImgUrl
	 */
	public String getPeopleImgUrl() {
		return peopleImgUrl;
	}
	/**
	 * @param peopleImgUrl the peopleImgUrl to set
	 */
	public void setPeopleImgUrl(String peopleImgUrl) {
		this.peopleImgUrl = peopleImgUrl;
	}
	/**
	 * @return the msgPeopleName
	 */
	public String getMsgPeopleName() {
		return msgPeopleName;
	}
	/**
	 * @param msgPeopleName the msgPeopleName to set
	 */
	public void setMsgPeopleName(String msgPeopleName) {
		this.msgPeopleName = msgPeopleName;
	}
	/**
	 * @return the msgTime
	 */
	public String getMsgTime() {
		return msgTime;
	}
	/**
	 * @param msgTime the msgTime to set
	 */
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	/**
	 * @return the msgSummary
	 */
	public String getMsgSummary() {
		return msgSummary;
	}
	/**
	 * @param msgSummary the msgSummary to set
	 */
	public void setMsgSummary(String msgSummary) {
		this.msgSummary = msgSummary;
	}

}
