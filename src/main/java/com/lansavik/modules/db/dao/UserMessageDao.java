package com.lansavik.modules.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lansavik.modules.db.green.UserMessage;

import org.a.a.a.c_2;
import org.a.a.g;

/**
 * DAO for table "user_message".
 */
public class UserMessageDao extends org.a.a.a_2<com.lansavik.modules.db.green.UserMessage, Long> {

    /**
     * Table name used by dropTable and createTable below; keep the three in step.
     */
    public static final String TABLENAME = "user_message";

    /**
     * Properties of entity UserMessage.
     */
    public static class Properties {
        /**
         * Each ordinal plus one is this property's bind index in bindValues and equals its cursor
         * offset in readEntity. The column names must match createTable.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Title = new g(1, String.class, "title", false, "TITLE");
        public final static g Message = new g(2, String.class, "message", false, "MESSAGE");
        public final static g Time = new g(3, long.class, "time", false, "TIME");
        public final static g Action = new g(4, String.class, "action", false, "ACTION");
        public final static g Intent = new g(5, String.class, "intent", false, "INTENT");
        public final static g Action1 = new g(6, String.class, "action1", false, "ACTION1");
        public final static g Intent1 = new g(7, String.class, "intent1", false, "INTENT1");
        public final static g State = new g(8, int.class, "state", false, "STATE");
        public final static g Tag = new g(9, String.class, "tag", false, "TAG");
        public final static g From = new g(10, String.class, "from", false, "FROM");
    }

    ;

    private DaoSession daoSession;


    /**
     * The session is kept so attachEntity can hand it to every entity this DAO loads or inserts.
     */
    public UserMessageDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    // Library hooks; each one delegates to the typed implementation below.

    @Override
    protected Long a(UserMessage entity, long rowId) {
        return updateKeyAfterInsert(entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, UserMessage entity) {
        bindValues(stmt, entity);
    }

    @Override
    protected void a(c_2 stmt, UserMessage entity) {
        bindValues(stmt, entity);
    }

    @Override
    public boolean a(UserMessage entity) {
        return hasKey(entity);
    }

    @Override
    public Long b(UserMessage entity) {
        return getKey(entity);
    }

    @Override
    public Long c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    protected void c(UserMessage entity) {
        attachEntity(entity);
    }

    @Override
    public UserMessage d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must stay in step with the Properties ordinals, the bind indices and the
        // readEntity offsets. Every name is double-quoted because FROM is an SQL keyword and would
        // not parse as a bare column name.
        db.a("CREATE TABLE " + constraint + "\"user_message\" (" + //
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
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_message\"";
        db.a(sql);
    }

    /**
     * Mirror of the SQLiteStatement overload below with the same indices; change both together.
     */
    protected final void bindValues(c_2 stmt, com.lansavik.modules.db.green.UserMessage entity) {
        stmt.c();

        // A null id is left unbound, so it goes in as NULL and AUTOINCREMENT assigns a fresh key.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        // Title and message are bound without a null check because their columns are NOT NULL.
        stmt.a(2, entity.getTitle());
        stmt.a(3, entity.getMessage());
        stmt.a(4, entity.getTime());

        String action = entity.getAction();
        if (action != null) {
            stmt.a(5, action);
        }

        String intent = entity.getIntent();
        if (intent != null) {
            stmt.a(6, intent);
        }

        String action1 = entity.getAction1();
        if (action1 != null) {
            stmt.a(7, action1);
        }

        String intent1 = entity.getIntent1();
        if (intent1 != null) {
            stmt.a(8, intent1);
        }
        stmt.a(9, entity.getState());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.a(10, tag);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.a(11, from);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, com.lansavik.modules.db.green.UserMessage entity) {
        // The statement is reused across entities. Clearing first makes every optional field left
        // unbound here go in as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so title and message must be set before an insert.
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
     * Registers with the base class first, then gives the entity its session so delete and refresh
     * work on it.
     */
    protected final void attachEntity(com.lansavik.modules.db.green.UserMessage entity) {
        super.c(entity);
        entity.attach(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // getLong would read NULL as 0, so NULL is checked first and returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public com.lansavik.modules.db.green.UserMessage readEntity(Cursor cursor, int offset) {
        // Offset lets the row start partway into the cursor. Title and message skip the isNull
        // check because their columns are NOT NULL.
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

    /**
     * _id is an INTEGER PRIMARY KEY, so the insert's row id is the key. For example, rowId 42 sets
     * the id to 42 and returns 42.
     */
    protected final Long updateKeyAfterInsert(com.lansavik.modules.db.green.UserMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(com.lansavik.modules.db.green.UserMessage entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(com.lansavik.modules.db.green.UserMessage entity) {
        // The entity must be non-null. A null id means it has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean a() {
        return true;
    }

}
