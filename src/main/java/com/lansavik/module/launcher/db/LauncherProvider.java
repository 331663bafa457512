/*
 * Serves rows from a SQLite database as a ContentProvider: the first URI path segment names the
 * table and an optional second segment is a row id. QueryParams turns each URI into a table, a
 * selection and arguments, and every operation uses them against the DatabaseHelper's writable
 * database. Writes that change rows notify observers of the URI unless its notify query parameter
 * holds a value other than true, and query cursors register on the URI to receive those notices.
 * loadDefaultFavorites fills the database from an XML workspace resource through DbLoader when the
 * empty-database state asks for it.
 */
package com.lansavik.module.launcher.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.module.launcher.LauncherUtils;
import com.lansavik.module.launcher.R;
import com.lansavik.modules.config.state.EmptyDbState;

/**
 * 返回桌面相关数据的 {@link ContentProvider}
 */
public class LauncherProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.lx.launcher.wp/cell");

    private DatabaseHelper dbHelper;
    private DbLoader dbLoader;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        LauncherUtils.init(this);
        dbHelper = new DatabaseHelper(context);
        dbLoader = new DbLoader(dbHelper, context);
        // Returning true reports the provider as loaded; the helper and loader built here are used
        // by the other methods.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        QueryParams params = new QueryParams(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(params.table);

        // The selection comes from QueryParams, so a URI carrying a row id queries only that row.
        Cursor result = qb.query(dbHelper.getWritableDatabase(), projection, params.selection,
                params.selectionArgs, null, null, sortOrder);
        Context context = getContext();
        if (context != null) {
            // Registers the cursor on the request URI so that changes notified by writes reach it.
            result.setNotificationUri(context.getContentResolver(), uri);
        }
        return result;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        QueryParams params = new QueryParams(uri, null, null);
        // A URI with a row id yields the item type, for example .../cell/5 gives
        // vnd.android.cursor.item/cell, while a bare table URI gives the dir type.
        return TextUtils.isEmpty(params.selection) ?
                ("vnd.android.cursor.dir/" + params.table) :
                ("vnd.android.cursor.item/" + params.table);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Insert accepts only a bare table URI; a URI with an id throws IllegalArgumentException.
        QueryParams params = new QueryParams(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowId = insertRow(dbHelper, db, params.table, null, values);
        Uri result = null;
        // SQLiteDatabase.insert returns -1 on failure, so the method returns null and notifies no
        // one; on success the new id is appended, for example .../cell with id 12 becomes
        // .../cell/12.
        if (rowId > 0) {
            result = ContentUris.withAppendedId(uri, rowId);
            notifyUriChanged(result);
        }
        return result;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        QueryParams params = new QueryParams(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // All rows go in one transaction; the first failed insert returns 0 before
        // setTransactionSuccessful, so endTransaction rolls back every row and no notification is
        // sent.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                long rowId = insertRow(dbHelper, db, params.table, null, cv);
                if (rowId < 0) {
                    return 0;
                }
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        // A single notification on the table URI covers the whole batch.
        notifyUriChanged(uri);
        return values.length;

    }

    private static long insertRow(DatabaseHelper databaseHelper, SQLiteDatabase db,
                                  String table, String nullHack, ContentValues values) {
        return db.insert(table, nullHack, values);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        QueryParams params = new QueryParams(uri, selection, selectionArgs);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count = db.delete(params.table, params.selection, params.selectionArgs);
        // Observers are notified only when rows were actually removed; update below follows the
        // same rule.
        if (count > 0) {
            notifyUriChanged(uri);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        QueryParams params = new QueryParams(uri, selection, selectionArgs);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count = db.update(params.table, values, params.selection, params.selectionArgs);
        if (count > 0) {
            notifyUriChanged(uri);
        }
        return count;
    }

    private void notifyUriChanged(Uri uri) {
        // A missing parameter or notify=true sends the change; any other value, such as
        // notify=false, suppresses it.
        String notify = uri.getQueryParameter("notify");
        if (notify == null || "true".equals(notify)) {
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    public void loadDefaultFavorites(int defaultWorkspaceResourceId) {
        Context context= getContext();
        if(null == context){
            return;
        }
        SharedPreferences sp= context
                .getSharedPreferences(
                        LauncherUtils.getPrefsName(),
                        Context.MODE_PRIVATE);

        Logger.getInstance().debug("loadDefaultFavoritesIfNecessary");
        // Does anything only when the empty-database state needs init or the
        // EMPTY_DATABASE_CREATED flag is set.
        if (EmptyDbState.getInstance().isNeedInit() || sp.getBoolean("EMPTY_DATABASE_CREATED", false)) {
            // Zero means pick a default: the XML resource named by the
            // default_workspace_resource_id string, or cell_default_6_en when no such resource is
            // found.
            if (defaultWorkspaceResourceId == 0) {
                defaultWorkspaceResourceId = ResourceUtils.getIdentifier(context,
                        context.getString(R.string.default_workspace_resource_id), "xml");
                if (defaultWorkspaceResourceId <= 0) {
                    defaultWorkspaceResourceId = R.xml.cell_default_6_en;
                }
            }
            Logger.getInstance().debug("loadDefaultFavoritesIfNecessary: init workspace");
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("DEFAULT_WORKSPACE_RESOURCE_ID", defaultWorkspaceResourceId);
            editor.remove("EMPTY_DATABASE_CREATED");
            dbLoader.load(dbHelper.getWritableDatabase(), defaultWorkspaceResourceId);
            // Preference edits are applied only after dbLoader.load returns, so if loading throws,
            // the flag stays set and the next call tries again.
            editor.apply();
            EmptyDbState.getInstance().setNeedInit(false);
        }
    }

    /**
     * 数据查询参数
     */
    static class QueryParams {
        public final String table;
        public final String selection;
        public final String[] selectionArgs;

        QueryParams(Uri uri, String selection, String[] selectionArgs) {
            // One segment, for example /cell, gives table cell with the caller's own selection and
            // arguments.
            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;
            } else if (uri.getPathSegments().size() != 2) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            } else if (!TextUtils.isEmpty(selection)) {
                throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
            } else {
                table = uri.getPathSegments().get(0);
                this.selection = "_id=" + ContentUris.parseId(uri);
                this.selectionArgs = null;
            }
        }

        QueryParams(Uri uri) {
            // Used by insert and bulkInsert, which require a bare table URI with exactly one
            // segment.
            if (uri.getPathSegments().size() != 1) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }

            table = uri.getPathSegments().get(0);
            selection = null;
            selectionArgs = null;
        }
    }
}
