/*
 * Shared chat message check; trim() removes spaces, tabs and newlines, so " \n" counts as empty.
 */
package com.dorberix.cn.talk.utils;

/**
 * 聊天消息的公共判断。
 */
public class ConsFunction {

	/**
	 * 消息为 null 或只有空白字符时为空消息
	 */
	public static boolean isEmptyMessage(String message) {
		return message == null || message.trim().length() == 0;
	}
}
