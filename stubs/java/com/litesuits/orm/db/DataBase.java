// Stand-in for LiteOrm's com.litesuits.orm.db.DataBase: the calls this project makes on an open database.
package com.litesuits.orm.db;

import com.litesuits.orm.db.model.ConflictAlgorithm;

public interface DataBase {
    /** Returns the row whose primary key equals id, or null. */
    <T> T queryById(String id, Class<T> claxx);

    /** Inserts the entity's columns; returns the row id, or -1 when nothing was inserted. */
    long insert(Object entity, ConflictAlgorithm conflictAlgorithm);
}
