/*
 * Maps the AppFilteredIcon entity to the table app_new_icon_filtered for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity into a statement, and readEntity fills
 * one from a cursor row. The column order must agree across the schema, the bind indexes and the
 * cursor offsets. The row id is the key: it is null until insert, when updateKeyAfterInsert copies
 * it back.
 */
package com.lansavik.modules.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.lansavik.modules.db.green.AppFilteredIcon;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "app_new_icon_filtered": the HD icon state of each app.
 */
public class AppNewIconFilteredDao extends AbstractDao<AppFilteredIcon, Long> {

    public static final String TABLENAME = "app_new_icon_filtered";

    /**
     * Properties of entity AppFilteredIcon. Each ordinal plus one is the bind index, and equals
     * the cursor offset in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property IconId = new Property(3, Long.class, "iconId", false, "ICON_ID");
        public final static Property Flags = new Property(4, int.class, "flags", false, "FLAGS");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property NewState = new Property(7, int.class, "newState", false, "NEW_STATE");
        public final static Property SelectedState = new Property(8, int.class, "selectedState", false, "SELECTED_STATE");
    }

    public AppNewIconFilteredDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With true, the IF NOT EXISTS clause turns a call on an existing table into a no-op instead
     * of an error. DbManager passes true on both create and upgrade.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four NOT NULL columns match the primitive entity fields, which are always bound. The
        // other columns may stay NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"app_new_icon_filtered\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"ICON_ID\" INTEGER," + // 3: iconId
                "\"FLAGS\" INTEGER NOT NULL ," + // 4: flags
                "\"ICON_URL\" TEXT," + // 5: iconUrl
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 6: updateTime
                "\"NEW_STATE\" INTEGER NOT NULL ," + // 7: newState
                "\"SELECTED_STATE\" INTEGER NOT NULL );"); // 8: selectedState
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_new_icon_filtered\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppFilteredIcon entity) {
        // The statement is reused, and a null field skips its bind. Clearing first leaves that
        // parameter NULL rather than carrying the previous entity's value.
        stmt.clearBindings();
        // A null id leaves _id unbound, so AUTOINCREMENT picks the next row id on insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.packageName != null) {
            stmt.bindString(2, entity.packageName);
        }
        if (entity.className != null) {
            stmt.bindString(3, entity.className);
        }
        if (entity.iconId != null) {
            stmt.bindLong(4, entity.iconId);
        }
        stmt.bindLong(5, entity.flags);
        if (entity.iconUrl != null) {
            stmt.bindString(6, entity.iconUrl);
        }
        stmt.bindLong(7, entity.updateTime);
        stmt.bindLong(8, entity.newState);
        stmt.bindLong(9, entity.selectedState);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppFilteredIcon entity) {
        // Wraps the raw statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset; a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AppFilteredIcon readEntity(Cursor cursor, int offset) {
        AppFilteredIcon entity = new AppFilteredIcon();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppFilteredIcon entity, int offset) {
        // Column n is read at offset+n. With offset 0, PACKAGE_NAME comes from index 1 and
        // SELECTED_STATE from index 8. The primitive columns are read without null checks because
        // the schema forbids NULL in them.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.className = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.iconId = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.flags = cursor.getInt(offset + 4);
        entity.iconUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.updateTime = cursor.getLong(offset + 6);
        entity.newState = cursor.getInt(offset + 7);
        entity.selectedState = cursor.getInt(offset + 8);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppFilteredIcon entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AppFilteredIcon entity) {
        // A null entity yields a null key.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(AppFilteredIcon entity) {
        // True once the entity has an id, after it is inserted or loaded.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows of this table.
        return true;
    }
}
