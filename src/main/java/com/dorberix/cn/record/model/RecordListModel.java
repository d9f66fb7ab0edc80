/*
 * Holds the provider authority, table name and column keys for the records table.
 * RecordSQLiteOpenHelper uses these keys as ContentValues names when it copies rows during an
 * upgrade. The string values must stay identical to the column names in its create statement.
 */
package com.dorberix.cn.record.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class RecordListModel {
	public static final String AUTHORITY = "com.dorberix.provider.record";
	public static final String TABLE = "records";

	/**
	 * Private so the outer holder is never instantiated.
	 */
	private RecordListModel() {
	}

	public static final class RecordColumn implements BaseColumns {
		public static final Uri CONTENT_URL = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE);

		public static final String MY_USER_ID = "my_user_id";
		
		/**
		 * The value "recored_user_id" is the column name actually created in the records table and
		 * must keep this exact spelling.
		 */
		public static final String RECORED_USER_ID = "recored_user_id";

		public static final String RECORD_ICON = "icon";

		public static final String RECORD_NAME = "name";

		public static final String RECORD_DURATION = "duration";
		
		/**
		 * The schema gives this column a default of 0 when an insert omits it.
		 */
		public static final String RECORD_TOP_VALUE = "top_value";
		
		public static final String RECORDED_IM_ID = "recored_im_id";
		
		public static final String RECORDED_NICK_NAME = "recored_nick_name";
		
		public static final String RECORD_CREATED_TIME = "created_time";
		
		public static final String RECORD_TOTAL_COUNT = "total_count";
		
		public static final String RECORD_UPLOAD_FLAG = "upload_flag";

		private RecordColumn() {
		}
	}

}
