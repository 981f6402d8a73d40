/*
 * Creates and opens the favorites SQLite database at version 1. Its single table has an
 * autoincrement id and name, url and type columns, and V99Date builds its queries from these
 * constants. onUpgrade does nothing, so raising the version leaves the existing table unchanged.
 */
package v99;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * database helper for the favorites table
 */
public class v99SQ extends SQLiteOpenHelper {

	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "v991.db";
	/**
	 * favorites table name
	 */
	public static final String TABLE_NAME = "v991";

	/**
	 * 列
	 */
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String TYPE = "type";

	public v99SQ(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Runs only when the database file does not exist yet.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME
				+ " VARCHAR, " + URL + " TEXT, " + TYPE + " VARCHAR)");

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
