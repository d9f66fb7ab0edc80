/*
 * Map keys and content type tags for record data; the content key's value is "upload_files", so
 * refer to the constant rather than retyping the string.
 */
package com.dorberix.cn.record;

public class RecordConstants {
	
	public static final String KEY_RECORD_NAME = "name";
	
	public static final String KEY_RECORD_UPLOADER = "record_uploader";
	
	public static final String KEY_RECORD_TIME = "record_time" ;
	
	public static final String KEY_RECORD_CONTENT = "upload_files";
	
	/** 具体内容类型：文本*/
	public static final String TYPE_CONTENT_TEXT = "text";
	/** 具体内容类型：图片*/
	public static final String TYPE_CONTENT_IMAGE = "image";
	/** 具体内容类型：语音*/
	public static final String TYPE_CONTENT_VOICE = "voice";
}
