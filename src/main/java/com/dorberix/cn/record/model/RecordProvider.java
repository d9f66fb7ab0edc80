/*
 * Serves two tables, records and record_content, from one SQLite database through content URIs.
 * Every operation uses the UriMatcher to choose the table, and a trailing numeric segment narrows
 * the operation to the row with that _id by extending the caller's selection and arguments. Writes
 * notify observers only when a row actually changed or was inserted, and query cursors watch the
 * URI they were read from. An unmatched URI makes table() throw, so query, insert, delete and
 * update reject it, while getType returns null.
 */
package com.dorberix.cn.record.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 录屏数据的 ContentProvider（authority com.dorberix.provider.record）：
 * records 为录屏列表，record_content 为录屏内容，都存在 record.db 中。
 * 路径后带 /<id> 时只操作该行；insert 返回新行的 URI（.../<表名>/<id>）。
 */
public class RecordProvider extends ContentProvider {

	/**
	 * Codes returned by sMatcher; the even ones mark a URI ending in a row id.
	 */
	private static final int RECORDS = 1;
	private static final int RECORD_ID = 2;
	private static final int CONTENTS = 3;
	private static final int CONTENT_ID = 4;

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// In these patterns "#" matches a numeric segment only, so .../records/abc matches
		// nothing.
		sMatcher.addURI(RecordListModel.AUTHORITY, RecordListModel.TABLE, RECORDS);
		sMatcher.addURI(RecordListModel.AUTHORITY, RecordListModel.TABLE + "/#", RECORD_ID);
		sMatcher.addURI(RecordContentModel.AUTHORITY, RecordContentModel.TABLE, CONTENTS);
		sMatcher.addURI(RecordContentModel.AUTHORITY, RecordContentModel.TABLE + "/#", CONTENT_ID);
	}

	private RecordSQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Only the helper is created here; the database itself is opened by the first
		// getReadableDatabase or getWritableDatabase call.
		mHelper = new RecordSQLiteOpenHelper(getContext());
		return true;
	}

	/**
	 * Both the list and the single-row code of a table map to the same table name.
	 */
	private static String table(Uri uri) {
		switch (sMatcher.match(uri)) {
		case RECORDS:
		case RECORD_ID:
			return RecordListModel.TABLE;
		case CONTENTS:
		case CONTENT_ID:
			return RecordContentModel.TABLE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** 带 /<id> 的路径：把 _id 条件加到调用方的条件上（id 作为参数传入） */
	private static String selection(Uri uri, String selection) {
		// For example, a selection of "name = ?" on .../records/7 becomes "(name = ?) and _id =
		// ?". The parentheses keep an OR in the caller's selection from escaping the id check.
		int match = sMatcher.match(uri);
		if (match != RECORD_ID && match != CONTENT_ID) {
			return selection;
		}
		String byId = "_id = ?";
		return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") and " + byId;
	}

	/**
	 * Must stay in step with selection(): the id is appended last because the _id placeholder
	 * comes last. For example, {"a"} on .../records/7 becomes {"a", "7"}, and null args become
	 * {"7"}.
	 */
	private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
		int match = sMatcher.match(uri);
		if (match != RECORD_ID && match != CONTENT_ID) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 0, count);
		}
		args[count] = uri.getLastPathSegment();
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(table(uri), projection, selection(uri, selection),
				selectionArgs(uri, selectionArgs), null, null, sortOrder);
		// Ties the cursor to the queried URI so notifyChange on that URI, or on a URI beneath it,
		// tells observers to requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (sMatcher.match(uri)) {
		case RECORDS:
			// dir types cover whole-table URIs and item types cover single-row URIs.
			return "vnd.android.cursor.dir/vnd.dorberix.record";
		case RECORD_ID:
			return "vnd.android.cursor.item/vnd.dorberix.record";
		case CONTENTS:
			return "vnd.android.cursor.dir/vnd.dorberix.record_content";
		case CONTENT_ID:
			return "vnd.android.cursor.item/vnd.dorberix.record_content";
		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, which this method reports as a null URI.
		long rowId = db.insert(table, null, values);
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(Uri.parse("content://" + RecordListModel.AUTHORITY + "/" + table), rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = db.delete(table(uri), selection(uri, selection), selectionArgs(uri, selectionArgs));
		// Observers are told only when rows were actually removed; a delete that matched nothing
		// sends no notification.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = db.update(table(uri), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
		// Notifies on the URI as given, so observers of the whole table also hear about a
		// single-row update.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
