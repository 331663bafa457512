/*
 * Reads and writes launcher cells in the SQLite table "cell" through the shared database from
 * DatabaseHelper. Each ItemInfo copies itself into and out of rows with writeValues and
 * readValues. A folder is stored as one row plus one row per contained app, whose container column
 * holds the folder's row id, while top-level cells keep container -1. insert and replaceAll write
 * folder children right after the folder row, getCells rebuilds that nesting, and queryIntents
 * lists the intents of apps placed inside folders.
 */
package com.lx.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.logging.util.LogUtil;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.CellFactory;
import com.lx.launcher.cell.FolderInfo;
import com.lx.launcher.cell.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class CellTable {
	public CellTable(Context context) {
	}

	/**
	 * "if not exists" lets this run on every open; container defaults to -1, the marker for
	 * top-level cells.
	 */
	public static void createTable(SQLiteDatabase db) {
		String sql = "create table if not exists cell (_id INTEGER PRIMARY KEY,title TEXT,appName TEXT,intent TEXT,"
				+ "cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,cellType INTEGER,"
				+ "container INTEGER default -1,widgetId INTEGER NOT NULL DEFAULT -1,"
				+ "gravity INTEGER,textColor INTEGER,backColor INTEGER,alpha INTEGER,"
				+ "iconType INTEGER,icon BLOB,icon2 BLOB,iconRes TEXT)";
		db.execSQL(sql);
	}

	/**
	 * Writes each app as its own row pointing at folderId and stores the new row id back into the
	 * app; values is cleared and reused for each child. Returns false when folderId is not
	 * positive, for example -1 from a failed insert, or when the folder is empty.
	 */
	private boolean saveFolderItems(SQLiteDatabase db, FolderInfo folderInfo, ContentValues values, long folderId) {
		boolean saved = false;
		if (folderId > 0 && !folderInfo.contents.isEmpty()) {
				for (AppCell info : folderInfo.contents) {
					info.container = folderId;
					values.clear();
					info.writeValues(values);
					info.id = db.insert("cell", null, values);
				}
				saved = true;
		}
		return saved;
	}
	
	public static void addIcon2Column(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE cell ADD COLUMN icon2 BLOB");
	}

	/**
	 * Passing a folder's id removes its apps; passing -1 removes every top-level cell.
	 */
	public int deleteByContainer(long container) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		return db.delete("cell", "container=?", new String[] { String.valueOf(container) });
	}

	/**
	 * Runs in one transaction, so the early return inside the loop skips setTransactionSuccessful
	 * and endTransaction rolls every update back. The result is the item count, not the number of
	 * rows changed.
	 */
	public int updateAll(List<ItemInfo> collection) {
		if (collection.isEmpty()) {
			return 0;
		}
		int count = collection.size();
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		try{
			ContentValues values = new ContentValues();
			db.beginTransaction();
			for (int i = 0; i < count; i++) {
				values.clear();
				ItemInfo item = collection.get(i);
				item.writeValues(values);
				int rows = db.update("cell", values, "_id=?",
						new String[] { String.valueOf(item.id) });
				if (rows < 0) {
					return 0;
				}
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		return count; 
	}

	/**
	 * Returns 0 when there is no database and -1 when the insert fails; only on success are the id
	 * set and folder contents written.
	 */
	public long insert(ItemInfo info) {
		long res = 0;
		ContentValues values = new ContentValues();
		info.writeValues(values);
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if (db == null) {
			return res;
		}
		res = db.insert("cell", null, values );
		if(res > 0){
			info.id = res;
			if(info instanceof FolderInfo)
			{
				saveFolderItems(db, (FolderInfo) info, values, res);
			}
		}
		return res;

	}

	/**
	 * Rows come ordered by cellY; null is returned when the database is missing or the query
	 * throws, and callers must close the cursor.
	 */
	public Cursor queryAll() {
		Cursor res = null;
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		
		if (db != null) {
			try{
				res = db.rawQuery(
					"select _id as cellid ,title,appName,intent,cellX,cellY,spanX,spanY,cellType,container,widgetId,"
								+ "gravity,textColor,backColor,alpha,iconType,icon,icon2,iconRes"
								+ " from cell order by cellY ASC", null);
				
			
			}catch (Exception e) {
				
			}
		}

		return res;
	}
	
	/**
	 * Every cell on the desk, read from the table; folder rows get their apps (the rows whose
	 * container is the folder's id). Rows of unknown kinds are left out.
	 */
	public ArrayList<ItemInfo> getCells() {
		ArrayList<ItemInfo> cells = new ArrayList<ItemInfo>();
		// Child rows are kept apart because the cellY order can place an app before its folder.
		ArrayList<AppCell> children = new ArrayList<AppCell>();
		Cursor cursor = queryAll();
		if (cursor == null) {
			return cells;
		}
		try {
			int typeIdx = cursor.getColumnIndexOrThrow("cellType");
			while (cursor.moveToNext()) {
				ItemInfo item = CellFactory.getInstance().create(cursor.getInt(typeIdx));
				if (item == null) {
					continue;
				}
				item.readValues(cursor);
				// Rows with another container that are not AppCell are dropped.
				if (item.container == -1L) {
					cells.add(item);
				} else if (item instanceof AppCell) {
					children.add((AppCell) item);
				}
			}
		} finally {
			cursor.close();
		}
		for (ItemInfo item : cells) {
			if (item instanceof FolderInfo) {
				FolderInfo folder = (FolderInfo) item;
				// Contents are cleared first so each folder holds exactly the child rows whose
				// container equals its id.
				folder.contents.clear();
				for (AppCell child : children) {
					if (child.container == folder.id) {
						folder.contents.add(child);
					}
				}
			}
		}
		return cells;
	}

	/**
	 * Deletes all rows and reinserts the list in one transaction; returning false on a negative
	 * delete leaves the transaction unmarked, so finally rolls it back. A folder's new row id goes
	 * to saveFolderItems but is not stored on the item itself.
	 */
	public boolean replaceAll(ArrayList<ItemInfo> items) {
		boolean ret = true;
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		try{
			db.beginTransaction();
			int res = db.delete("cell", null, null);
			if (res < 0) {
				return false;
			}

			ContentValues values = new ContentValues();
			for (ItemInfo item : items) {
				values.clear();
				item.writeValues(values);
				long id = db.insert("cell", null, values);
				if (item instanceof FolderInfo) {
					saveFolderItems(db,(FolderInfo) item, values, id);
				}
			}
			db.setTransactionSuccessful();
		}finally{
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret;
	}

	/**
	 * Returns the number of rows updated; the database is not checked for null here.
	 */
	public int update2(ItemInfo info) {
		ContentValues values = new ContentValues();
		info.writeValues(values);
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		return db.update("cell", values, "_id=?", new String[] { String.valueOf(info.id) });
	}

	/**
	 * True only when a row with that id was actually removed.
	 */
	public boolean deleteById(long id) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if (db != null) {
			int res = db.delete("cell", "_id=?", new String[] { String.valueOf(id) });
			if (res > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects the distinct intents of all apps inside any folder, then, for a positive container,
	 * removes those in that folder. Example: folders A {x, y} and B {z}; queryIntents(A's id)
	 * gives [z].
	 */
	public ArrayList<String> queryIntents(long container) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		ArrayList<String> res = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db.query(true, "cell", new String[] { "intent" }, "container!=?", new String[] { String.valueOf(-1)},
					null, null, null, null);

			while (cursor.moveToNext()) {
				String intent = cursor.getString(0);
				if (!TextUtils.isEmpty(intent)) {
					res.add(intent);
				}
			}
			cursor.close();

			if (container <= 0) {
				return res;
			}
			cursor = db.query(true, "cell", new String[] { "intent" }, "container=?", new String[] { String.valueOf(container)}, null, null, null,
					null);
			while (cursor.moveToNext()) {
				String contain = cursor.getString(0);
				LogUtil.debug("query contain string "+ contain);
				if (!TextUtils.isEmpty(contain)) {
					
					res.remove(cursor.getString(0));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}
	
}
