/*
 * Opens one SQLite database once and wraps it in a greenDAO session with two DAOs, for user
 * messages and for the filtered icon table. init must run before getDaoSession; later init calls
 * return at once. DaoProvider defers the DAO lookup into an Observable, so the session is read on
 * subscription.
 */
package com.lansavik.modules.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.lansavik.modules.db.dao.AppNewIconFilteredDao;
import com.lansavik.modules.db.dao.DaoSession;
import com.lansavik.modules.db.dao.UserMessageDao;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import rx.Observable;

/**
 * Opens the app database "launcher_green.db" and hands out its DAO session.
 */
public class DbManager {

    private static final String DB_NAME = "launcher_green.db";

    /**
     * Raising this runs onUpgrade, which only recreates missing tables with IF NOT EXISTS, so
     * existing rows and columns are left as they are.
     */
    private static final int DB_VERSION = 1;

    private static final DbManager INSTANCE = new DbManager();

    private DaoSession daoSession;

    /** Gives the DAOs off the calling thread. */
    public static class DaoProvider {

        public static Observable<AppNewIconFilteredDao> filteredIconDao() {
            // fromCallable runs the lookup on each subscription. If init has not run, the
            // IllegalStateException reaches the subscriber's onError instead of the caller.
            return Observable.fromCallable(new Callable<AppNewIconFilteredDao>() {
                @Override
                public AppNewIconFilteredDao call() {
                    return getInstance().getDaoSession().getAppNewIconFilteredDao();
                }
            });
        }

        public static Observable<UserMessageDao> userMessageDao() {
            return Observable.fromCallable(new Callable<UserMessageDao>() {
                @Override
                public UserMessageDao call() {
                    return getInstance().getDaoSession().getUserMessageDao();
                }
            });
        }
    }

    public static DbManager getInstance() {
        return INSTANCE;
    }

    /** Flips a 0/1 state. */
    public static int toggle(int state) {
        // Any non-zero value maps to 0: toggle(5) gives 0 and toggle(0) gives 1.
        return state == 0 ? 1 : 0;
    }

    /**
     * synchronized together with getDaoSession, so two threads cannot build two sessions.
     */
    public synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        // The application context is passed so the helper does not keep an activity alive.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Database database = new StandardDatabase(db);
                UserMessageDao.createTable(database, true);
                AppNewIconFilteredDao.createTable(database, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        // Opens or creates the file on the calling thread and runs onCreate on first use.
        Database db = new StandardDatabase(helper.getWritableDatabase());
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs =
                new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
        configs.put(UserMessageDao.class, new DaoConfig(db, UserMessageDao.class));
        configs.put(AppNewIconFilteredDao.class, new DaoConfig(db, AppNewIconFilteredDao.class));
        // The Session identity scope caches loaded entities by key, so the same row yields the
        // same object within this session.
        daoSession = new DaoSession(db, IdentityScopeType.Session, configs);
    }

    /** The session; init must have run. */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            throw new IllegalStateException("DbManager.init was not called");
        }
        return daoSession;
    }

    public AppNewIconFilteredDao getAppNewIconFilteredDao() {
        return getDaoSession().getAppNewIconFilteredDao();
    }
}
