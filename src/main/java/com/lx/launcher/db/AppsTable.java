package com.lx.launcher.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The apps table: what the app list keeps for each app (visible, launch count) between loads. */
public class AppsTable {

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists apps (_id INTEGER PRIMARY KEY,intent TEXT,pkg TEXT,"
				+ "isSystem INTEGER,visible INTEGER default 1,launchCount INTEGER default 0)");
	}

	/** Every row, or null without a database. */
	public Cursor query() {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		return db == null ? null : db.query("apps", null, null, null, null, null, null);
	}
}
