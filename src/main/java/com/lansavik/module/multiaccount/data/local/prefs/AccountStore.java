/*
 * Holds one shared-preferences store for the module's two int values. It must be set up once
 * through init before getInstance is called. Reads return 0 for a value never stored. Writes use
 * apply, so they are saved in the background.
 */
package com.lansavik.module.multiaccount.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of the multi-account module (preferences "multiaccount"): the version whose guide
 * was shown, and the version that last opened the module. MultiAccountInit gives it its context.
 */
public final class AccountStore {

    private static final String PREFS_NAME = "multiaccount";
    private static final String KEY_GUIDE_VERSION = "guide_version";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";

    private static AccountStore sInstance;

    private final SharedPreferences mPrefs;

    private AccountStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the store, and later calls with any context are ignored. The
     * application context is kept where one exists, so the singleton holds no activity.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new AccountStore(app != null ? app : context);
        }
    }

    public static synchronized AccountStore getInstance() {
        // A call before init fails at once instead of returning null.
        if (sInstance == null) {
            throw new IllegalStateException("MultiAccountInit.init(context) must come first");
        }
        return sInstance;
    }

    public int getGuideVersion() {
        return mPrefs.getInt(KEY_GUIDE_VERSION, 0);
    }

    public void setGuideVersion(int version) {
        mPrefs.edit().putInt(KEY_GUIDE_VERSION, version).apply();
    }

    public int getLastVersionCode() {
        return mPrefs.getInt(KEY_LAST_VERSION_CODE, 0);
    }

    public void setLastVersionCode(int versionCode) {
        mPrefs.edit().putInt(KEY_LAST_VERSION_CODE, versionCode).apply();
    }
}
