package com.lansavik.module.configure.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lansavik.common.log.Logger;
import com.lansavik.modules.config.bean.City;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather city list: the city.db that CitySelectActivity copies from the assets into the app's
 * database folder, read-only. It holds one table, city(name TEXT, code TEXT), the city's name and
 * its weather code.
 */
public class CityDatabase {

    private static CityDatabase instance;

    private final File file;
    private List<City> cities;

    private CityDatabase(Context context) {
        file = context.getDatabasePath("city.db");
    }

    public static synchronized CityDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CityDatabase(context);
        }
        return instance;
    }

    /** All cities of the file, in name order; read once, then kept. */
    public synchronized List<City> getCities() {
        if (cities != null) {
            return cities;
        }
        List<City> list = new ArrayList<City>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.query("city", new String[]{"name", "code"}, null, null, null, null, "name");
            while (cursor.moveToNext()) {
                City city = new City();
                city.setName(cursor.getString(0));
                city.setCode(cursor.getString(1));
                list.add(city);
            }
            cities = list;
        } catch (SQLiteException e) {
            Logger.getInstance().error("city db: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
}
