/*
 * Holds the signed-in user's id and key in one shared instance; both fields start null, and being
 * volatile, a value set on one thread is seen by reads on other threads.
 */
package com.lansavik.modules.account.data;

/**
 * The signed-in user's id and key for this process.
 */
public class AccountStore {

    private static final AccountStore INSTANCE = new AccountStore();

    private volatile String userId;

    private volatile String userKey;

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
