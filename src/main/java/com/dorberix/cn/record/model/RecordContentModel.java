/*
 * Names the content-provider authority, table and column keys for the record_content table. These
 * keys cover message text, image, voice, voice length and time per row, and their string values
 * match the create statement in RecordSQLiteOpenHelper.
 */
package com.dorberix.cn.record.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class RecordContentModel {
	public static final String AUTHORITY = "com.dorberix.provider.record";
	public static final String TABLE = "record_content";

	public static final class ContentColumn implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE);

		public static final String RECORDED_USER_ID = "recorded_user_id";

		public static final String RECORED_LIST_ID = "record_list_id";

		public static final String CONTENT_TYPE = "content_type";
		
		public static final String MESSAGE_TEXT = "message_text";
		
		public static final String MESSAGE_IMAGE = "message_image";
		
		public static final String MESSAGE_VOICE = "message_voice";
		
		public static final String MESSAGE_VOICE_TIME = "message_voice_time";
		
		public static final String MESSAGE_TIME = "message_time";

		/**
		 * A private constructor keeps this constant holder from being instantiated.
		 */
		private ContentColumn() {
		}
	}
}
