package com.dorberix.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SellerDatabaseUtil {

	private SQLiteDatabase writeableDatabase;
	private SQLiteDatabase readableDatabase;

	private SellerDBHelper dbHelper;
	private Context context;
	private static String SELLER_CHAT_TABLE_NAME = "";
	private static SellerDatabaseUtil instants;
	private SellerDatabaseUtil(Context con){
		this.context = con;
		if(dbHelper == null){
			dbHelper = new SellerDBHelper(con, TableConstants.DATABASE_NAME, null, TableConstants.DATABASE_VERSION);
			// Opening the writable database here creates or opens the file, so the first
			// getInstants call does disk work and runs onCreate or onUpgrade.
			writeableDatabase = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * One shared instance, created lazily; only the first caller's Context is kept, and later
	 * arguments are ignored.
	 */
	public static SellerDatabaseUtil getInstants(Context con){
		if(instants == null){
			instants = new SellerDatabaseUtil(con);
		}
		return instants;
	}
	class SellerDBHelper extends SQLiteOpenHelper{
		/**
		 * Create a helper object to create, open, and/or manage a database. This method always returns very quickly.  The database is not actually created or opened until one of <code>getWritableDatabase</code> or <code>getReadableDatabase</code> is called.
		 * @param context to use to open or create the database
		 * @param name    of the database file, or null for an in-memory database
		 * @param factory to use for creating cursor objects, or null for the default
		 * @param version number of the database
		 */
		public SellerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		/**
		 * Creates no tables, so a new database file starts with no schema.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{

		}

		/**
		 * Does nothing, so raising the version leaves existing tables and data untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

		}
	}


}
