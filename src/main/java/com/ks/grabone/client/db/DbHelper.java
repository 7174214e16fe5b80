package com.ks.grabone.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ks.grabone.client.GrabOneApp;

/**
 * Single helper for grabone.db, which holds table_car_type and table_serving_addr.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which currently does nothing, so schema
	 * changes need code there.
	 */
	public static int DB_VERSION = 1;
	public static String DB_NAME = "grabone.db";
	private static DbHelper mInstance;

	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
	}

	public DbHelper(Context context, int version) {
		this(context, DB_NAME, null, version);
	}

	public DbHelper(Context context) {
		this(context, DB_VERSION);
	}
	
	/**
	 * Lazy singleton built on the application context; it is not synchronized, so first use from
	 * two threads could create two helpers.
	 */
	public static DbHelper getInstance(){
		if (mInstance == null) {
			mInstance = new DbHelper(GrabOneApp.getApplication());
		}
		return mInstance;
	}

	/**
	 * Called when the database is created for the first time. This is where the
	 * creation of tables and the initial population of the tables should happen.
	 * 
	 * @param db The database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names here must match the constants in CarTypeDb and ServingAddrDb; no primary
		// key is declared, so duplicate ids are stored as separate rows.
		db.execSQL("CREATE TABLE table_car_type("
				+ "car_type_id INTEGER,"
				+ "car_type TEXT,"
				+ "serving_price REAL,"
				+ "self_price REAL)");	//车型服务价格表
		
		db.execSQL("CREATE TABLE table_serving_addr("
				+ "id INTEGER ,"
				+ "addr_name TEXT, "
				+ "address TEXT,"
				+ "address_dateil TEXT,"
				+ "normal_pic_url TEXT,"
				+ "small_pic_url TEXT, "
				+ "pic_path TEXT,"
				+ "latitude REAL,"
				+ "longitude REAL)");	//服务地址
	}

	/**
	 * Called when the database needs to be upgraded. The implementation should
	 * use this method to drop tables, add tables, or do anything else it needs
	 * to upgrade to the new schema version.
	 * <p>
	 * The SQLite ALTER TABLE documentation can be found <a
	 * href="http://sqlite.org/lang_altertable.html">here</a>. If you add new
	 * columns you can use ALTER TABLE to insert them into a live table. If you
	 * rename or remove columns you can use ALTER TABLE to rename the old table,
	 * then create the new table and then populate the new table with the
	 * contents of the old table.
	 * </p><p>
	 * This method executes within a transaction. If an exception is thrown, all
	 * changes will automatically be rolled back.
	 * </p>
	 * 
	 * @param db The database.
	 * @param oldVersion The old database version.
	 * @param newVersion The new database version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
