// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm): a small ORM over android.database.sqlite that
// stores the String/number/boolean fields of a class, named by @Table/@Column, keyed by @PrimaryKey
// (else a field named id, _id or userId, else the first column), skipping @Ignore, static and
// transient fields.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one instance per database name and creates each class's table on its first query or
 * insert; beyond that only queryById and insert are carried out, and fields of any type other than
 * text, number or boolean are left out of the table, where LiteOrm itself stores serializable
 * fields as blobs.
 */
public class LiteOrm implements DataBase {
    private static final Map<String, LiteOrm> sInstances = new HashMap<>();

    private final SQLiteDatabase mDb;
    private final Set<Class<?>> mCheckedTables = new HashSet<>();

    private LiteOrm(Context context, String dbName) {
        mDb = context.getApplicationContext() == null
                ? context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)
                : context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** One instance per database name for the whole process. */
    public static synchronized LiteOrm newSingleInstance(Context context, String dbName) {
        LiteOrm orm = sInstances.get(dbName);
        if (orm == null) {
            orm = new LiteOrm(context, dbName);
            sInstances.put(dbName, orm);
        }
        return orm;
    }

    @Override
    public synchronized <T> T queryById(String id, Class<T> claxx) {
        if (id == null) {
            return null;
        }
        ensureTable(claxx);
        List<Field> fields = columns(claxx);
        Cursor cursor = mDb.query(tableName(claxx), null, columnName(primaryKey(fields)) + "=?",
                new String[]{id}, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = claxx.newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(entity, read(cursor, index, field.getType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + claxx.getName(), e);
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized long insert(Object entity, ConflictAlgorithm conflictAlgorithm) {
        if (entity == null) {
            return -1;
        }
        Class<?> claxx = entity.getClass();
        ensureTable(claxx);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(claxx)) {
                Object value = field.get(entity);
                String name = columnName(field);
                if (value == null) {
                    if (field.getAnnotation(Default.class) == null) {
                        values.putNull(name);
                    }
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        try {
            return mDb.insertWithOnConflict(tableName(claxx), null, values, conflictAlgorithm.getSqliteValue());
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            // Abort and Fail report the conflict as "nothing inserted".
            return -1;
        }
    }

    private void ensureTable(Class<?> claxx) {
        if (mCheckedTables.contains(claxx)) {
            return;
        }
        List<Field> fields = columns(claxx);
        Field key = primaryKey(fields);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(tableName(claxx))).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
            if (field == key) {
                PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
                sql.append(" PRIMARY KEY");
                if (pk != null && pk.value() == com.litesuits.orm.db.enums.AssignType.AUTO_INCREMENT) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            if (field.getAnnotation(NotNull.class) != null) {
                sql.append(" NOT NULL");
            }
            Default def = field.getAnnotation(Default.class);
            if (def != null) {
                // A literal in the schema (CREATE TABLE takes no bound parameters): quoted as text.
                sql.append(" DEFAULT '").append(def.value().replace("'", "''")).append('\'');
            }
        }
        sql.append(')');
        mDb.execSQL(sql.toString());
        mCheckedTables.add(claxx);
    }

    private static String tableName(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        return table != null ? table.value() : claxx.getName().replace('.', '_').replace('$', '_');
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static List<Field> columns(Class<?> claxx) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.getAnnotation(Ignore.class) != null || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field primaryKey(List<Field> fields) {
        for (Field field : fields) {
            if (field.getAnnotation(PrimaryKey.class) != null) {
                return field;
            }
        }
        for (String name : new String[]{"id", "_id", "userId"}) {
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("no storable fields");
        }
        return fields.get(0);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s == null || s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
