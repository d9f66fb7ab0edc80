/*
 * Owns the single shared SQLite connection for the group table: getInstants builds one instance
 * lazily, and the nested helper creates the schema from TableConstants on first open and rebuilds
 * it on a version increase. Callers get cached writable and readable handles from it, and none of
 * the methods here close them. checkColumnExist reports whether a table has a named column.
 */
package com.calretix.talk.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calretix.talk.log.TConstants;

/**
 * 数据库公用建表类
 */
public class SellerDatabaseUtil {

    /**
     * Static singleton that keeps the Context from the first getInstants call; contexts passed
     * later are ignored.
     */
    private static SellerDatabaseUtil instants;
    private static String SELLER_CHAT_TABLE_NAME = "";
    private SQLiteDatabase writeableDatabase;
    private SQLiteDatabase readableDatabase;
    private Context context;
    private SellerDBHelper dbHelper;

    private final String TAG = getClass().getSimpleName();

    private SellerDatabaseUtil(Context con) {
        this.context = con;
        if (dbHelper == null) {
            dbHelper = new SellerDBHelper(context, TableConstants.DATABASE_NAME, null, TableConstants.DATABASE_VERSION);
            // Opening the writable database in the constructor runs onCreate or onUpgrade at once,
            // before any query is made.
            writeableDatabase = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot build two helpers for the same file.
     */
    public static synchronized SellerDatabaseUtil getInstants(Context con) {
        if (instants == null) {
            instants = new SellerDatabaseUtil(con);
        }
        return instants;
    }

    public synchronized SQLiteDatabase getWriteable() {
        if (writeableDatabase == null) {
            writeableDatabase = dbHelper.getWritableDatabase();
        }
        return writeableDatabase;
    }

    /**
     * Cached after the first call like the writable handle; SQLiteOpenHelper usually returns the
     * same connection for both.
     */
    public synchronized SQLiteDatabase getReadable() {
        if (readableDatabase == null) {
            readableDatabase = dbHelper.getReadableDatabase();
        }
        return readableDatabase;
    }

    /**
     * 判断是否存在某个字段
     *
     * @param db
     * @param tableName
     * @param columnName
     * @return
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex can be
            // checked without reading data; any failure, such as a missing table, leaves the
            // result false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            TConstants.printLogD(TAG, "checkColumnExist", "exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        TConstants.printLogD(TAG, "checkColumnExist", result ? "存在字段" : "不存在字段　" + columnName);
        return result;
    }

    /**
     * database基类，onUpgrade 时删除并重建群表
     */
    class SellerDBHelper extends SQLiteOpenHelper {


        public SellerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file does not exist yet.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //群帅哥美女消息
            db.execSQL(TableConstants.sql_create_group_table);
            TConstants.printTag("创建数据库..." + TableConstants.DATABASE_NAME);
        }

        /**
         * 升级数据库
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // 数据库版本升级，会把群记录清除
                String ALTER_TO_BACK = "drop table if exists "+ TableConstants.TABLE_GROUP;
                db.execSQL(ALTER_TO_BACK);
                db.execSQL(TableConstants.sql_create_group_table);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
