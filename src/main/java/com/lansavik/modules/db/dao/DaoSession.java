/*
 * Builds one session's DAOs for the two tables. The constructor copies each table's config from
 * the map that DaoMaster fills, gives the copy an identity scope of the requested type, wraps it
 * in its DAO and registers that DAO under its entity class. clear empties both scopes.
 */
package com.lansavik.modules.db.dao;

import com.lansavik.modules.db.green.AppFilteredIcon;
import com.lansavik.modules.db.green.UserMessage;
import java.util.Map;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of the app database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userMessageDaoConfig;

    private final DaoConfig appNewIconFilteredDaoConfig;

    private final UserMessageDao userMessageDao;

    private final AppNewIconFilteredDao appNewIconFilteredDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold both DAO classes, or get returns null and clone throws; the copy keeps
        // this session's scope apart from other sessions.
        userMessageDaoConfig = daoConfigMap.get(UserMessageDao.class).clone();
        userMessageDaoConfig.initIdentityScope(type);

        appNewIconFilteredDaoConfig = daoConfigMap.get(AppNewIconFilteredDao.class).clone();
        appNewIconFilteredDaoConfig.initIdentityScope(type);

        userMessageDao = new UserMessageDao(userMessageDaoConfig, this);
        appNewIconFilteredDao = new AppNewIconFilteredDao(appNewIconFilteredDaoConfig, this);

        registerDao(UserMessage.class, userMessageDao);
        // AppFilteredIcon rows are handled by AppNewIconFilteredDao, so lookups by entity class
        // reach that DAO.
        registerDao(AppFilteredIcon.class, appNewIconFilteredDao);
    }

    public void clear() {
        // Drops cached entities, so later loads read the rows again.
        userMessageDaoConfig.clearIdentityScope();
        appNewIconFilteredDaoConfig.clearIdentityScope();
    }

    public UserMessageDao getUserMessageDao() {
        return userMessageDao;
    }

    public AppNewIconFilteredDao getAppNewIconFilteredDao() {
        return appNewIconFilteredDao;
    }
}
