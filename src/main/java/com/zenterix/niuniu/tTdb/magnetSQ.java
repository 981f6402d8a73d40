/*
 * Opens the SQLite file tT.db at version 1 and, on first creation, makes table tT with an
 * auto-increment id plus name, type and data text columns.
 */
package com.zenterix.niuniu.tTdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class magnetSQ extends SQLiteOpenHelper {
    public magnetSQ(Context context) {
        super(context, "tT.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE tT (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, data TEXT)");
    }

    /**
     * Empty, so raising the version passed to super leaves the existing table unchanged.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
