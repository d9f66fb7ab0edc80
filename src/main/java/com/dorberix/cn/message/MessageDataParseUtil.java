/*
 * Static helpers that each take a response string and return a newly built JsonResult of
 * MessageItem, one for the message center and one for recent contacts.
 */
package com.dorberix.cn.message;

import com.dorberix.cn.model.JsonResult;

/**
 * 消息数据解析
 */
public class MessageDataParseUtil {
	
	public static JsonResult<MessageItem> parseMsgCenterData(String js) {
		JsonResult<MessageItem> result = new JsonResult<MessageItem>();
		
		return result;
	}

	public static JsonResult<MessageItem> parseMsgRecentlyData(String js) {
		JsonResult<MessageItem> result = new JsonResult<MessageItem>();
		
		return result;
	}

	
}
