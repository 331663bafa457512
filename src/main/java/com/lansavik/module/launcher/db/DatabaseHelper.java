package com.lansavik.module.launcher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansavik.module.launcher.LauncherUtils;

/**
 * The launcher database: one table, "cell", one row per tile. A fresh database is marked in the
 * launcher preferences so that the default workspace gets loaded into it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "launcher.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_CELL = "cell";

    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String APP_NAME = "appName";
    public static final String SUBTITLE = "subtitle";
    public static final String SUMMARY = "summary";
    public static final String INTENT = "intent";
    public static final String CELL_X = "cellX";
    public static final String CELL_Y = "cellY";
    public static final String SPAN_X = "spanX";
    public static final String SPAN_Y = "spanY";
    public static final String CELL_TYPE = "cellType";
    public static final String CONTAINER = "container";
    public static final String VISIBLE = "visible";
    public static final String WIDGET_ID = "widgetId";
    public static final String GRAVITY = "gravity";
    public static final String TEXT_COLOR = "textColor";
    public static final String BACK_COLOR = "backColor";
    public static final String ALPHA = "alpha";
    public static final String ICON_TYPE = "iconType";
    public static final String ICON_RES = "iconRes";
    public static final String EXTRA_ONE = "extraOne";
    public static final String EXTRA_TWO = "extraTwo";
    public static final String STRING_REF = "stringRef";
    public static final String KIND = "kind";
    public static final String LAYOUT_MODE = "layoutMode";
    public static final String FLAGS = "flags";
    public static final String EXTRA_DATA = "extraData";

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opened at once, so that a new database is created and marked before the provider
        // first asks whether the default workspace must be loaded.
        getWritableDatabase();
    }

    /**
     * The alpha column packs the background, accent and text alphas (CellItem.getAlphaLow/Mid/
     * High); a cell that names none is opaque in all three, as CellLayout makes a new folder.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CELL + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TITLE + " TEXT," + APP_NAME + " TEXT," + SUBTITLE + " TEXT,"
                + SUMMARY + " TEXT," + INTENT + " TEXT,"
                + CELL_X + " INTEGER NOT NULL DEFAULT 0," + CELL_Y + " INTEGER NOT NULL DEFAULT 0,"
                + SPAN_X + " INTEGER NOT NULL DEFAULT 1," + SPAN_Y + " INTEGER NOT NULL DEFAULT 1,"
                + CELL_TYPE + " INTEGER NOT NULL DEFAULT 0," + CONTAINER + " INTEGER NOT NULL DEFAULT -1,"
                + VISIBLE + " INTEGER NOT NULL DEFAULT 1," + WIDGET_ID + " INTEGER NOT NULL DEFAULT 0,"
                + GRAVITY + " INTEGER NOT NULL DEFAULT 0," + TEXT_COLOR + " INTEGER NOT NULL DEFAULT 0,"
                + BACK_COLOR + " INTEGER NOT NULL DEFAULT 0," + ALPHA + " INTEGER NOT NULL DEFAULT " + 0xffffff + ","
                + ICON_TYPE + " INTEGER NOT NULL DEFAULT 0," + ICON_RES + " TEXT,"
                + EXTRA_ONE + " TEXT," + EXTRA_TWO + " TEXT," + STRING_REF + " TEXT,"
                + KIND + " INTEGER NOT NULL DEFAULT 1," + LAYOUT_MODE + " INTEGER NOT NULL DEFAULT 0,"
                + FLAGS + " INTEGER NOT NULL DEFAULT 0," + EXTRA_DATA + " TEXT)");
        context.getSharedPreferences(LauncherUtils.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("EMPTY_DATABASE_CREATED", true).apply();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CELL);
        onCreate(db);
    }
}
