/*
 * Stores download tasks in one SQLite table, with one row per task holding the file's fields plus
 * its status, bytes so far and total. insert creates the row, and its autoincrement _id becomes
 * the task id. update rewrites every column of the row from a task, and loadAll rebuilds tasks in
 * _id order for a given manager. fileValues writes the file columns and loadAll reads them back
 * one by one, so a new column has to appear in the CREATE TABLE, fileValues and loadAll.
 */
package z.hol.net.download.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import z.hol.model.SimpleFile;

/**
 * The saved download tasks (file_download.db), one row per task: its file and how far it got.
 */
class FileTaskDb extends SQLiteOpenHelper {

    private static final String TABLE = "file_task";

    FileTaskDb(Context context) {
        // This is version 1 of the schema created below, and onUpgrade has no steps.
        super(context, "file_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never reuses an _id after a delete, so a removed task's id
        // cannot come back for a new task.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " sub_id INTEGER, type INTEGER, name TEXT, url TEXT, save_path TEXT, size INTEGER,"
                + " data1 TEXT, data2 TEXT, int1 INTEGER, add_time INTEGER,"
                + " status INTEGER, current_pos INTEGER, total INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves a new task and gives its id. */
    long insert(SimpleFile file, int status) {
        ContentValues values = fileValues(file);
        // A new row starts with no progress, and the caller chooses its status.
        values.put("status", status);
        values.put("current_pos", 0L);
        values.put("total", 0L);
        // SQLiteDatabase.insert returns -1 on failure, and the manager checks for that value
        // before making a task.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    void update(FileDownloadTask task) {
        ContentValues values = fileValues(task.getSimpleFile());
        values.put("status", task.getStatus());
        values.put("current_pos", task.getCurrentPos());
        values.put("total", task.getTotal());
        // The row is matched by _id alone, so a task whose row has been deleted updates nothing.
        getWritableDatabase().update(TABLE, values, "_id = ?",
                new String[]{String.valueOf(task.getTaskId())});
    }

    void delete(long taskId) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(taskId)});
    }

    /** All saved tasks, oldest first, made for the given manager. */
    List<FileDownloadTask> loadAll(FileDownloadManager manager) {
        List<FileDownloadTask> tasks = new ArrayList<FileDownloadTask>();
        // Rows are sorted by _id, which grows with each insert, so the list comes back in the
        // order the tasks were added.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                SimpleFile file = new SimpleFile();
                file.setSubId(c.getLong(c.getColumnIndex("sub_id")));
                file.setType(c.getInt(c.getColumnIndex("type")));
                file.setName(c.getString(c.getColumnIndex("name")));
                file.setUrl(c.getString(c.getColumnIndex("url")));
                file.setFileSavePath(c.getString(c.getColumnIndex("save_path")));
                file.setSize(c.getLong(c.getColumnIndex("size")));
                file.setData1(c.getString(c.getColumnIndex("data1")));
                file.setData2(c.getString(c.getColumnIndex("data2")));
                file.setInt1(c.getInt(c.getColumnIndex("int1")));
                file.setAddTime(c.getLong(c.getColumnIndex("add_time")));
                FileDownloadTask task = new FileDownloadTask(manager,
                        c.getLong(c.getColumnIndex("_id")), file);
                // Status and progress come back exactly as they were saved. The manager then turns
                // a status from an interrupted run into stopped.
                task.setStatus(c.getInt(c.getColumnIndex("status")));
                task.setProgress(c.getLong(c.getColumnIndex("current_pos")),
                        c.getLong(c.getColumnIndex("total")));
                tasks.add(task);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    private static ContentValues fileValues(SimpleFile file) {
        ContentValues values = new ContentValues();
        values.put("sub_id", file.getSubId());
        values.put("type", file.getType());
        values.put("name", file.getName());
        values.put("url", file.getUrl());
        values.put("save_path", file.getFileSavePath());
        values.put("size", file.getSize());
        values.put("data1", file.getData1());
        values.put("data2", file.getData2());
        values.put("int1", file.getInt1());
        values.put("add_time", file.getAddTime());
        return values;
    }
}
