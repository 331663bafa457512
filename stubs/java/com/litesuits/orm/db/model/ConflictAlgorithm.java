// Stand-in for LiteOrm's com.litesuits.orm.db.model.ConflictAlgorithm, mapped onto SQLiteDatabase's CONFLICT_* values.
package com.litesuits.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Each constant holds the SQLiteDatabase conflict value that insertWithOnConflict receives.
 */
public enum ConflictAlgorithm {
    None(SQLiteDatabase.CONFLICT_NONE),
    Rollback(SQLiteDatabase.CONFLICT_ROLLBACK),
    Abort(SQLiteDatabase.CONFLICT_ABORT),
    Fail(SQLiteDatabase.CONFLICT_FAIL),
    Ignore(SQLiteDatabase.CONFLICT_IGNORE),
    Replace(SQLiteDatabase.CONFLICT_REPLACE);

    private final int mSqliteValue;

    ConflictAlgorithm(int sqliteValue) {
        mSqliteValue = sqliteValue;
    }

    public int getSqliteValue() {
        return mSqliteValue;
    }
}
