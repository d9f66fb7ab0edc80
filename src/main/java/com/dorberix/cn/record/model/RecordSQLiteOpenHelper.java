/*
 * Creates and migrates the local record.db that holds two tables, records and record_content.
 * onCreate builds both tables from the string statements. onUpgrade rebuilds only records: it
 * renames the old table, creates the current schema, copies every row back through RecordListItem
 * objects, then drops the old copy. A failure anywhere in the upgrade is logged and rethrown, and
 * any visible wait dialog is dismissed either way.
 */
package com.dorberix.cn.record.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.record.OperateRecordMessageToDB;
import com.dorberix.cn.record.RecordListItem;
import com.dorberix.cn.util.DialogUtils;

import java.util.ArrayList;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "record.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when an existing file has a lower version than this.
	 * onCreate runs only when the file does not exist yet.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * onUpgrade runs this same statement after renaming the old table. A column added here
	 * therefore also appears in upgraded databases, but only if the copy loop puts a value for it.
	 */
	private String createRecordTable = " create table records ("
			+ "_id integer primary key," + "my_user_id text,"
			+ "recored_user_id integer,"
			+ "icon text," + "name text," + "duration text,"
			+ "top_value integer default 0," + " recored_im_id text,"
			+ " recored_nick_name text," + " created_time text," + " total_count text," + " upload_flag text )";
	
	/**
	 * No upgrade step touches record_content, so a change here reaches only databases created
	 * fresh.
	 */
	private String createRecordContentTable = " create table record_content ("
			+ "_id integer primary key,"
			+ "recorded_user_id integer,"
			+ "record_list_id integer,"
			+ "content_type text,"
			+ "message_text text," 
			+ "message_image text,"
			+ "message_voice text,"
			+ "message_voice_time integer,"
			+ "message_time text )";
	

	/**
	 * Static, so it is shared by every instance. It is written only through setMemberName and is
	 * not read in this class.
	 */
	public static String mMemberName;
	
	/**
	 * Kept so that onUpgrade's catch block can write to LogUtil.
	 */
	private Context mContext;
	
	public RecordSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createRecordTable);
		db.execSQL(createRecordContentTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TConstants.printLogD(RecordSQLiteOpenHelper.class.getSimpleName(), "onUpgrade", "newVersion = " + newVersion + ", oldVersion = " + oldVersion);
		// When the versions are equal, the method returns without touching the schema.
		if (newVersion == oldVersion) {
			return;
		}
		try {
			String temp_records = "records_temp";
			//将原来的表名 更改为 表名_temp
			String sql = "alter table records rename to " + temp_records;
			db.execSQL(sql);
			//创建新的表
			db.execSQL(createRecordTable);
			//检查字段
			checkColumnExist(db, temp_records, RecordListModel.RecordColumn.RECORD_TOTAL_COUNT);
			checkColumnExist(db, temp_records, RecordListModel.RecordColumn.RECORD_UPLOAD_FLAG);
			// Reads the renamed table's rows back as RecordListItem objects so they can be
			// re-inserted under the new schema.
			ArrayList<RecordListItem> list = OperateRecordMessageToDB.getOldRecordList(db, temp_records, null, null);
			for (RecordListItem item : list) {
				ContentValues values = new ContentValues();
				// The old _id is copied, so row ids stay the same across the upgrade.
				values.put(RecordListModel.RecordColumn._ID, item.getRecordListId());
				values.put(RecordListModel.RecordColumn.MY_USER_ID, item.getMyUserId());
				values.put(RecordListModel.RecordColumn.RECORED_USER_ID, item.getRecordedUserId());
				values.put(RecordListModel.RecordColumn.RECORD_ICON, item.getIcon());
				values.put(RecordListModel.RecordColumn.RECORD_NAME, item.getName());
				values.put(RecordListModel.RecordColumn.RECORD_DURATION, item.getDuration());
				values.put(RecordListModel.RecordColumn.RECORD_TOP_VALUE, item.getRecordTopValue());
				values.put(RecordListModel.RecordColumn.RECORDED_IM_ID, item.getRecordedImId());
				values.put(RecordListModel.RecordColumn.RECORDED_NICK_NAME, item.getRecordNickName());
				values.put(RecordListModel.RecordColumn.RECORD_CREATED_TIME, item.getCreated_time());
				values.put(RecordListModel.RecordColumn.RECORD_TOTAL_COUNT, item.getRecordCount());
				values.put(RecordListModel.RecordColumn.RECORD_UPLOAD_FLAG, item.getUploaded());
				db.insert(RecordListModel.TABLE, null, values);//插入
			}
			
			// The temp table is dropped only after every row has been copied. If anything above
			// throws, control jumps to catch and this drop is skipped.
			String drop_sql = "drop table if exists " + temp_records;
			db.execSQL(drop_sql);

		}catch(Exception e){
			e.printStackTrace();
			TConstants.printLogD(RecordSQLiteOpenHelper.class.getSimpleName(), "onUpgrade", "exception = " + e.getMessage());
			LogUtil.getInstants(mContext).writeCommonLog(RecordSQLiteOpenHelper.class.getSimpleName(), "onUpgrade", e.getMessage());
			// Rethrowing makes the database open fail. Android runs onUpgrade inside a
			// transaction, so the rename and partial inserts roll back with it.
			throw new RuntimeException(e);
		} finally {
			// The wait dialog is dismissed whether the upgrade succeeded or threw.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	}

	public static void setMemberName(String mName) {
		mMemberName = mName;
	}
	
	/** 判断某张表中是否存在指定的字段
	 * @param db 需要执行动作的数据库对象
	 * @param tableName 需要执行动作的表
	 * @return 存在则返回true，不存在则返回false
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// A LIMIT 0 query returns no rows, but its cursor still carries the table's column
			// names. getColumnIndex can then answer without reading data. For example, an old
			// records table lacking total_count yields -1, so the method returns false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
					null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			TConstants.printLogD(RecordSQLiteOpenHelper.class.getSimpleName(), "checkColumnExist", "exception = " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		TConstants.printLogD(RecordSQLiteOpenHelper.class.getSimpleName(), "checkColumnExist", result ? "存在字段" : "不存在字段　" + columnName);
		return result;
	}
	
	private int getColumnIndexForName(SQLiteDatabase db, String tableName, String columnName){
		int result = -1;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
					null);
			if(cursor != null){
				result = cursor.getColumnIndex(columnName);
			}
		}catch (Exception e) {
			TConstants.printLogD(RecordSQLiteOpenHelper.class.getSimpleName(), "getColumnIndexForName", "exception = " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}


	
	private boolean isRecordTotalCountInt(SQLiteDatabase db, String tableName, String columnName){
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1",
					null);
			if (null != cursor ) {
				cursor.moveToFirst();
				String total_count = cursor.getString(cursor.getColumnIndex(columnName));
				if(total_count != null && total_count.length() <= 10){
					result = true;
				}
			}
		}catch (Exception e) {
			TConstants.printLogD(RecordSQLiteOpenHelper.class.getSimpleName(), "isRecordTotalCountInt", "exception = " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	
}
