package com.lansavik.module.multiaccount.Interface.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the multi-account users in the main process (preferences "multiaccount_users"; user ids
 * are list positions, 0 is the device owner). WpApplication initialises it in the virtual core's
 * main process; the "core" module's UserService reads and adds users through it.
 */
public final class InterfaceManager {

    private static final String PREFS_NAME = "multiaccount_users";
    private static final String KEY_COUNT = "count";
    private static final String KEY_NAME = "name_";
    private static final String OWNER_NAME = "Owner";

    private static final InterfaceManager sInstance = new InterfaceManager();

    private SharedPreferences mPrefs;
    private final List<String> mUsers = new ArrayList<>();

    private InterfaceManager() {
    }

    public static InterfaceManager getInstance() {
        return sInstance;
    }

    /** Loads the stored users; on the first run stores the owner as user 0. */
    public synchronized void init(Context context) {
        if (mPrefs != null) {
            return;
        }
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int count = mPrefs.getInt(KEY_COUNT, 0);
        for (int i = 0; i < count; i++) {
            mUsers.add(mPrefs.getString(KEY_NAME + i, ""));
        }
        if (mUsers.isEmpty()) {
            addUser(OWNER_NAME);
        }
    }

    public synchronized List<String> getUsers() {
        return new ArrayList<>(mUsers);
    }

    /** Stores a new user and returns its id. */
    public synchronized int addUser(String name) {
        if (mPrefs == null) {
            throw new IllegalStateException("InterfaceManager.init(context) must come first");
        }
        int id = mUsers.size();
        mUsers.add(TextUtils.isEmpty(name) ? "User " + id : name);
        mPrefs.edit()
                .putString(KEY_NAME + id, mUsers.get(id))
                .putInt(KEY_COUNT, mUsers.size())
                .apply();
        return id;
    }
}
