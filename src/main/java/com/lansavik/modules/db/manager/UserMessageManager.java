package com.lansavik.modules.db.manager;

import com.lansavik.modules.db.DbManager;
import com.lansavik.modules.db.dao.UserMessageDao;
import rx.Observable;

/**
 * Gives the user message DAO off the calling thread.
 */
public final class UserMessageManager {

    private UserMessageManager() {
    }

    public static Observable<UserMessageDao> getInstance() {
        return DbManager.DaoProvider.userMessageDao();
    }
}
