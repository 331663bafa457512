/*
 * Reads a default-workspace XML resource with a pull parser and inserts one cell row per cell
 * element, all in a single transaction. load walks the parser events and tracks nesting, readCell
 * turns one element's attributes into column values, and parseInt converts the numeric attributes.
 * A parse or insert error rolls back every row of that load and reports zero.
 */
package com.lansavik.module.launcher.db;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lansavik.common.log.Logger;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fills the cell table from a default-workspace XML resource. Each {@code <cell>} element (any
 * root element) gives one row; its attributes are named like the table's columns (cellType, cellX,
 * cellY, spanX, spanY, title, summary, iconRes, stringRef, backColor, ...). An app cell names its
 * activity with {@code packageName} and {@code className}; a {@code <cell>} nested in a folder
 * cell becomes a child of that folder.
 */
public class DbLoader {
    /**
     * Attributes copied as strings; a column the element does not name is left out, so the table's
     * default applies.
     */
    private static final String[] TEXT_COLUMNS = {
            DatabaseHelper.TITLE, DatabaseHelper.APP_NAME, DatabaseHelper.SUBTITLE,
            DatabaseHelper.SUMMARY, DatabaseHelper.INTENT, DatabaseHelper.ICON_RES,
            DatabaseHelper.EXTRA_ONE, DatabaseHelper.EXTRA_TWO, DatabaseHelper.STRING_REF,
            DatabaseHelper.EXTRA_DATA
    };
    /**
     * Attributes converted with parseInt; absent ones likewise fall back to the column defaults,
     * e.g. spanX 1 or kind 1.
     */
    private static final String[] INT_COLUMNS = {
            DatabaseHelper.CELL_X, DatabaseHelper.CELL_Y, DatabaseHelper.SPAN_X,
            DatabaseHelper.SPAN_Y, DatabaseHelper.CELL_TYPE, DatabaseHelper.VISIBLE,
            DatabaseHelper.GRAVITY, DatabaseHelper.TEXT_COLOR, DatabaseHelper.BACK_COLOR,
            DatabaseHelper.ALPHA, DatabaseHelper.ICON_TYPE, DatabaseHelper.KIND,
            DatabaseHelper.LAYOUT_MODE, DatabaseHelper.FLAGS
    };

    private final DatabaseHelper dbHelper;
    private final Context context;

    public DbLoader(DatabaseHelper dbHelper, Context context) {
        this.dbHelper = dbHelper;
        this.context = context;
    }

    /**
     * Returns the number of rows inserted.
     */
    public int load(SQLiteDatabase db, int xmlResId) {
        int count = 0;
        XmlResourceParser parser = null;
        db.beginTransaction();
        try {
            parser = context.getResources().getXml(xmlResId);
            // Row id of the folder each open <cell> depth belongs to; -1 at top level.
            long[] containers = new long[32];
            int depth = 0;
            containers[0] = -1;
            int type;
            // Each cell start tag inserts a row under containers[depth] and then pushes its row
            // id, and each cell end tag pops; other elements are skipped. Every cell pushes, not
            // only folders: for cell A containing cell B, A gets -1, B gets A's id, and both end
            // tags bring depth back to 0.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "cell".equals(parser.getName())) {
                    ContentValues values = readCell(parser);
                    values.put(DatabaseHelper.CONTAINER, containers[depth]);
                    long rowId = db.insert(DatabaseHelper.TABLE_CELL, null, values);
                    // db.insert reports a failed row as -1 instead of throwing, so such a row is
                    // not counted.
                    if (rowId > 0) {
                        count++;
                    }
                    // Past 31 levels the depth stops growing, which keeps the index inside the
                    // array.
                    if (depth + 1 < containers.length) {
                        depth++;
                        containers[depth] = rowId;
                    }
                } else if (type == XmlPullParser.END_TAG && "cell".equals(parser.getName())) {
                    if (depth > 0) {
                        depth--;
                    }
                }
            }
            // Success is marked only after the whole document was read, so endTransaction commits
            // all rows together; an exception skips this line and every row is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.get().error("can not load default workspace " + xmlResId, e);
            // Matches the rollback: no rows remain, so none are reported.
            count = 0;
        } finally {
            db.endTransaction();
            if (parser != null) {
                parser.close();
            }
        }
        return count;
    }

    private ContentValues readCell(XmlResourceParser parser) {
        ContentValues values = new ContentValues();
        for (String column : TEXT_COLUMNS) {
            String value = parser.getAttributeValue(null, column);
            if (value != null) {
                values.put(column, value);
            }
        }
        for (String column : INT_COLUMNS) {
            String value = parser.getAttributeValue(null, column);
            if (value != null) {
                values.put(column, parseInt(value));
            }
        }
        String packageName = parser.getAttributeValue(null, "packageName");
        String className = parser.getAttributeValue(null, "className");
        // An explicit intent attribute wins; otherwise a package and class pair builds a main
        // launcher intent for that activity, stored as its URI string.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)
                && !values.containsKey(DatabaseHelper.INTENT)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageName, className));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            values.put(DatabaseHelper.INTENT, intent.toUri(0));
            // The summary falls back to the package name only when the element gave none.
            if (!values.containsKey(DatabaseHelper.SUMMARY)) {
                values.put(DatabaseHelper.SUMMARY, packageName);
            }
            // App cells match unread counts by the package in their subtitle.
            values.put(DatabaseHelper.SUBTITLE, packageName);
        }
        return values;
    }

    /**
     * Accepts decimal and 0x-prefixed hexadecimal (colours such as 0xff1ba1e2).
     */
    private static int parseInt(String value) {
        try {
            String trimmed = value.trim();
            // Example "0xff1ba1e2": it is parsed as a long because it exceeds Integer.MAX_VALUE,
            // and the cast keeps the low 32 bits, giving the negative int with the same bits as
            // that ARGB colour.
            if (trimmed.startsWith("0x") || trimmed.startsWith("0X")) {
                return (int) Long.parseLong(trimmed.substring(2), 16);
            }
            // A leading '#' is read as hexadecimal in the same way.
            if (trimmed.startsWith("#")) {
                return (int) Long.parseLong(trimmed.substring(1), 16);
            }
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            // An unparsable value stores 0 instead of aborting the load.
            return 0;
        }
    }
}
