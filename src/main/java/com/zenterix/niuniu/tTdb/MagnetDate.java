/*
 * Wraps table "tT" in the database reached through magnetSQ, holding name, type and data rows.
 * Each method opens a database handle from mSq, runs its statement and closes, so no connection
 * stays open between calls. find() maps rows into Data, putting the data column into thunder.
 */
package com.zenterix.niuniu.tTdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenterix.niuniu.sousuo.Data;

import java.util.ArrayList;

public class MagnetDate {

	private magnetSQ mSq;

	public MagnetDate(Context context) {
		mSq = new magnetSQ(context);
	}

	public long add(String name,String type,String data) {
		SQLiteDatabase db = mSq.getWritableDatabase();
		ContentValues cv1 = new ContentValues();
		cv1.put("name",name);
		cv1.put("type",type);
		cv1.put("data",data);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		long l = db.insert("tT", null, cv1);
		db.close();
		cv1.clear();
		return l;
	}

	public int delete(String name) {
		SQLiteDatabase db = mSq.getWritableDatabase();
		// Removes every row with exactly this name; returns how many, 0 if none.
		int i = db.delete("tT", "name=?", new String[] { name });
		db.close();
		return i;
	}
	/**
	 * One delete per element over a single handle; duplicate names are harmless, and an empty list
	 * just opens and closes.
	 */
	public void allDelete(ArrayList<Data> list) {
		SQLiteDatabase db = mSq.getWritableDatabase();
		for(int i=0;i<list.size();i++){
			String name = list.get(i).name;
			db.delete("tT", "name=?", new String[] { name });
		}
		db.close();
	}
	public ArrayList<Data> find() {
		ArrayList<Data> mArrayList = new ArrayList<Data>();
		SQLiteDatabase db = mSq.getWritableDatabase();
		// No ORDER BY, so rows come back in SQLite's scan order.
		Cursor cs = db.rawQuery("select * from tT", null);
		while (cs.moveToNext()) {
			String name = cs.getString(cs.getColumnIndex("name"));
			String type = cs.getString(cs.getColumnIndex("type"));
			String data = cs.getString(cs.getColumnIndex("data"));
			Data mg = new Data();
			mg.name = name;
			mg.type = type;
			mg.thunder = data;
			mArrayList.add(mg);
		}
		mSq.close();
		cs.close();
		return mArrayList;
	}

	public String find(String hash) {
		String rn = "";
		SQLiteDatabase db = mSq.getWritableDatabase();
		// Reads table "magnet"; if several rows match, the last one's rn is returned, else the
		// initial value.
		Cursor cs = db.rawQuery("select * from magnet where rn=?", new String[] { String.valueOf(hash) });
		while (cs.moveToNext()) {
			rn = cs.getString(cs.getColumnIndex("rn"));
		}
		mSq.close();
		cs.close();
		return rn;
	}

}
