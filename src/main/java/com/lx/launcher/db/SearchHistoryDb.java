package com.lx.launcher.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The search screen's keywords, kept in launcher.db (table search_history), newest first; a
 * keyword searched again moves to the top.
 */
public class SearchHistoryDb {

    private static SQLiteDatabase open() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        if (db != null) {
            db.execSQL("create table if not exists search_history (keyword TEXT PRIMARY KEY, time INTEGER)");
        }
        return db;
    }

    public static synchronized void addHistory(String keyword) {
        SQLiteDatabase db = open();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("time", System.currentTimeMillis());
        db.replace("search_history", null, values);
    }

    /** The keywords, newest first; empty before the first search, null without a database. */
    public static synchronized ArrayList<String> getHistory() {
        SQLiteDatabase db = open();
        if (db == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = db.query("search_history", new String[] { "keyword" }, null, null, null, null, "time desc");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
