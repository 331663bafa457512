package com.lansavik.modules.account.data;

/**
 * Whether the signed-in user's data has been synced since login.
 */
public class LoginState {

    private static final LoginState INSTANCE = new LoginState();

    private volatile boolean synced;

    public static LoginState getInstance() {
        return INSTANCE;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
