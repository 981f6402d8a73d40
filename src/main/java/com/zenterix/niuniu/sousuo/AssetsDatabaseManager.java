/*
 * Process-wide singleton: initManager must be called before getManager, which returns null until
 * then. getDatabase copies the named asset to the databases path only when no file is there, opens
 * it read-write and keeps the handle by name for later calls.
 */
package com.zenterix.niuniu.sousuo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开assets里的数据库：第一次用时复制到应用的databases目录，打开后按名字缓存。
 */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager mInstance = null;
	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		if (mInstance == null) {
			// Keeps the application context, so the singleton holds no activity.
			mInstance = new AssetsDatabaseManager(context.getApplicationContext());
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/** 取数据库，复制或打开失败时返回null */
	public synchronized SQLiteDatabase getDatabase(String name) {
		if (databases.get(name) != null) {
			return databases.get(name);
		}
		File file = context.getDatabasePath(name);
		try {
			// An existing file is never replaced, so a changed asset is not copied again.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getAssets().open(name);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
			}
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			databases.put(name, db);
			return db;
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting the file after a failure stops a half-copied database from being opened by
			// the next call.
			file.delete();
			return null;
		}
	}
}
