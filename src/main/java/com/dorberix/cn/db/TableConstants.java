/*
 * Names the chat message table, the database file and its schema version.
 */
package com.dorberix.cn.db;

public class TableConstants {
	public static String TABLE_CHAT_MSG_NAME = "chatmsg";//聊天消息表

	public static final String DATABASE_NAME = "sellertool.db";
	public static final int DATABASE_VERSION = 100;
}
