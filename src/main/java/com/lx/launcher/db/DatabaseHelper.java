package com.lx.launcher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lx.launcher.AnallApp;

/**
 * The old launcher's database (launcher.db) with the cell and apps tables. Version 2 added the
 * icon2 column (a table made at version 2 has it from the start), version 3 the apps table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "launcher.db";
    private static final int VERSION = 3;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    /** The writable database of the running app, or null before the app is up or on failure. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            AnallApp app = AnallApp.getInstance();
            if (app == null) {
                return null;
            }
            instance = new DatabaseHelper(app);
        }
        try {
            return instance.getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CellTable.createTable(db);
        AppsTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            CellTable.addIcon2Column(db);
        }
        if (oldVersion < 3) {
            AppsTable.createTable(db);
        }
    }
}
