package v99;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenterix.niuniu.jiami.DES3;

import java.util.ArrayList;

/**
 * Opens and closes the database on every call. add and delete take values in stored form: plain
 * for type "2", encrypted otherwise.
 */
public class V99Date {

	private v99SQ dbHelper;

	public V99Date(Context context) {
		dbHelper = new v99SQ(context);
	}

	/**
	 * add an entry to the list
	 * 
	 * @return the row id of the new entry
	 */
	public long add(String name, String url, String type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv1 = new ContentValues();
		cv1.put(v99SQ.NAME, name);
		cv1.put(v99SQ.URL, url);
		cv1.put(v99SQ.TYPE, type);
		// insert returns -1 when the row could not be written.
		long i = db.insert(v99SQ.TABLE_NAME, null, cv1);
		db.close();
		cv1.clear();

		return i;
	}

	/**
	 * delete the entries with the given name from the list
	 * 
	 * @return the number of deleted rows
	 */
	public int delete(String name) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches on name only, so every row sharing the name is removed, whatever its type.
		int i = db.delete(v99SQ.TABLE_NAME,
				v99SQ.NAME + "=?", new String[] { name });
		db.close();
		return i;
	}

	/**
	 * 清除所有
	 * 
	 * @return false when an entry could not be deleted
	 */
	public boolean allDelete(ArrayList<FavoriteItem> mArrayList) {

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// Items hold decoded names, so names of types other than "2" are encrypted again to
			// match the stored value. Any exception, such as a null type, returns false and keeps
			// the rows already deleted.
			for (int i = 0; i < mArrayList.size(); i++) {
				String name = "";
				String type = mArrayList.get(i).type;
				if (type.equals("2")) {
					name = mArrayList.get(i).name;

				} else {
					name = DES3.encrypt("DES3_KEY_PLACEHOLDER",
							mArrayList.get(i).name);

				}
				db.delete(v99SQ.TABLE_NAME,
						v99SQ.NAME + "=?", new String[] { name });
			}

		} catch (Exception e) {
			e.printStackTrace();
			dbHelper.close();
			return false;
		}
		dbHelper.close();
		return true;
	}

	/**
	 * find all the list
	 * 
	 * @return
	 */
	public ArrayList<FavoriteItem> find() {
		// There is no ORDER BY, so rows come in the order SQLite returns them. Values stay in
		// stored form and are not decrypted.
		ArrayList<FavoriteItem> favoriteList = new ArrayList<FavoriteItem>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cs = db.rawQuery("select * from "
				+ v99SQ.TABLE_NAME, null);
		while (cs.moveToNext()) {

			String name = cs.getString(cs.getColumnIndex(v99SQ.NAME));
			String url = cs.getString(cs.getColumnIndex(v99SQ.URL));
			String type = cs.getString(cs.getColumnIndex(v99SQ.TYPE));
			FavoriteItem mg = new FavoriteItem();
			mg.name = name;
			mg.url = url;
			mg.type = type;
			favoriteList.add(mg);
		}
		dbHelper.close();
		cs.close();
		return favoriteList;
	}

}
