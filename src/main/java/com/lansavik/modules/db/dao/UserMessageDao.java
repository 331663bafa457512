/*
 * Maps UserMessage entities to the SQLite table user_message through greenDAO's AbstractDao.
 * Properties gives each field an ordinal that is also its column position in createTable, its
 * cursor offset in readKey and readEntity, and one less than its bind index in bindValues, so
 * these places must change together. An insert binds an entity into a statement, then
 * updateKeyAfterInsert copies the new row id back into it. A load builds or refills an entity from
 * a cursor row, and attachEntity links it to the session so its own delete, refresh and update
 * calls work.
 */
package com.lansavik.modules.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lansavik.modules.db.green.UserMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "user_message".
 */
public class UserMessageDao extends AbstractDao<com.lansavik.modules.db.green.UserMessage, Long> {

    /**
     * Same name as the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "user_message";

    /**
     * Properties of entity UserMessage.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 10 with no gaps; the fourth argument marks Id as the primary key, held
         * in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        /**
         * Time and State use primitive types, so an entity always has a value for them and their
         * columns are NOT NULL.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
        public final static Property Intent = new Property(5, String.class, "intent", false, "INTENT");
        public final static Property Action1 = new Property(6, String.class, "action1", false, "ACTION1");
        public final static Property Intent1 = new Property(7, String.class, "intent1", false, "INTENT1");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property From = new Property(10, String.class, "from", false, "FROM");
    }

    ;

    /**
     * Kept so attachEntity can hand this session to each entity passed to it.
     */
    private DaoSession daoSession;


    public UserMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order matches the Properties ordinals. Title and message are NOT NULL and are
        // bound without a null check, so an entity must carry both before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"user_message\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"MESSAGE\" TEXT NOT NULL ," + // 2: message
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"ACTION\" TEXT," + // 4: action
                "\"INTENT\" TEXT," + // 5: intent
                "\"ACTION1\" TEXT," + // 6: action1
                "\"INTENT1\" TEXT," + // 7: intent1
                "\"STATE\" INTEGER NOT NULL ," + // 8: state
                "\"TAG\" TEXT," + // 9: tag
                "\"FROM\" TEXT);"); // 10: from
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_message\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, com.lansavik.modules.db.green.UserMessage entity) {
        // Clearing first matters because a statement is reused: a nullable field skipped below
        // stays unbound, which SQLite reads as NULL, rather than keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so _id gets NULL and SQLite assigns the next row id; a set id
        // is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getMessage());
        stmt.bindLong(4, entity.getTime());

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }

        String intent = entity.getIntent();
        if (intent != null) {
            stmt.bindString(6, intent);
        }

        String action1 = entity.getAction1();
        if (action1 != null) {
            stmt.bindString(7, action1);
        }

        String intent1 = entity.getIntent1();
        if (intent1 != null) {
            stmt.bindString(8, intent1);
        }
        stmt.bindLong(9, entity.getState());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement; both
     * must use the same indexes in the same order.
     */
    protected final void bindValues(SQLiteStatement stmt, com.lansavik.modules.db.green.UserMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLiteStatement.bindString throws IllegalArgumentException on null, so title and message
        // must be set before binding.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getMessage());
        stmt.bindLong(4, entity.getTime());

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }

        String intent = entity.getIntent();
        if (intent != null) {
            stmt.bindString(6, intent);
        }

        String action1 = entity.getAction1();
        if (action1 != null) {
            stmt.bindString(7, action1);
        }

        String intent1 = entity.getIntent1();
        if (intent1 != null) {
            stmt.bindString(8, intent1);
        }
        stmt.bindLong(9, entity.getState());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
    }

    /**
     * Besides the base class bookkeeping, this gives the entity its session, so its delete,
     * refresh and update methods have a DAO to call.
     */
    protected final void attachEntity(com.lansavik.modules.db.green.UserMessage entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; a NULL _id yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public com.lansavik.modules.db.green.UserMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order. The
        // four NOT NULL columns are read without an isNull check.
        com.lansavik.modules.db.green.UserMessage entity = new com.lansavik.modules.db.green.UserMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // title
                cursor.getString(offset + 2), // message
                cursor.getLong(offset + 3), // time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // action
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // intent
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // action1
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // intent1
                cursor.getInt(offset + 8), // state
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tag
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // from
        );
        return entity;
    }

    public void readEntity(Cursor cursor, com.lansavik.modules.db.green.UserMessage entity, int offset) {
        // Refills an existing instance in place by writing its public fields, with the same
        // offsets and null handling as the constructing readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.getString(offset + 1);
        entity.message = cursor.getString(offset + 2);
        entity.time = cursor.getLong(offset + 3);
        entity.action = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.intent = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.action1 = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.intent1 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.state = cursor.getInt(offset + 8);
        entity.tag = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.from = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
    }

    protected final Long updateKeyAfterInsert(com.lansavik.modules.db.green.UserMessage entity, long rowId) {
        // The row id from the insert becomes the entity's key. For example, an insert that returns
        // 42 leaves getId() at 42 and hands 42 back.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(com.lansavik.modules.db.green.UserMessage entity) {
        // A null entity yields a null key rather than an exception, unlike hasKey, which
        // dereferences its argument.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(com.lansavik.modules.db.green.UserMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on stored user_message rows.
        return true;
    }

}
