package com.lansavik.modules.usercenter;

import android.content.Context;
import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * The "usercenter" module: account state, login, VIP and the reports that earn coins.
 */
public interface UserCenterService {

    UserCenterState getState();

    UserCenterState getUserState();

    /** The signed-in user, or null. */
    UserInfo2 getUserInfo(Context context);

    /** The signed-in user with its sso token, or null. */
    UserInfo2 getLoginInfo(Context context);

    void updateUser(Context context, UserInfo2 user);

    /** A user signed in on the login screen. */
    void onLogin(Context context, UserInfo2 user);

    /** True when the feature is closed to this user; the user is told why. */
    boolean isRestricted(Context context, String feature);

    /** True when no user is signed in; the login screen opens then. */
    boolean requireLogin(Context context, String from);

    void login(Context context);

    void login(Context context, int from);

    void startLogin(Context context, int from);

    void open(Context context, int page);

    void openPage(Context context, int page);

    void openUserCenter(Context context, int from);

    void openVip(Context context);

    void openVipCenter(Context context);

    void openVipPage(Context context);

    void startBuyVip(Context context);

    void openWallet(Context context);

    void openMessages(Context context);

    void reportAction(Context context, int action, int value);

    void reportDefaultSet(Context context);

    void completeDefaultTask(Context context);

    void reportTheme(Context context, String key);

    void reportThemeShared(Context context, String themeId);

    void reportWallpaper(Context context, String key);
}
