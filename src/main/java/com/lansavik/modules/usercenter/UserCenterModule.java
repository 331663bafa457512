package com.lansavik.modules.usercenter;

/**
 * The "usercenter" module as the login screen sees it.
 */
public interface UserCenterModule {

    /** Reloads the account (coins, VIP) from the server. */
    void refresh();
}
