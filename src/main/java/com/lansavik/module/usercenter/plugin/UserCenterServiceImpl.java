/*
 * Implements the user center service over the user stored by UserInfoLoader. getUserInfo narrows
 * that record to an active user with a token, and this check decides login prompts, which pages
 * open and whether task reports are sent. Screens are started from explicit intents built from
 * class names in the app's own package, with NEW_TASK added outside an activity. Task reports and
 * the balance refresh run on the io scheduler, and their events go to the bus on the main thread
 * through one main-looper handler. Many interface methods only forward to open, startLogin or
 * report.
 */
package com.lansavik.module.usercenter.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.user.event.UserEvent;
import com.lansavik.modules.usercenter.UserCenterModule;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.event.CoinsChangedEvent;
import com.lansavik.modules.usercenter.event.TaskDoneEvent;
import com.lansavik.modules.usercenter.model.UserInfo2;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * The "usercenter" module: the signed-in user of this device (users.db), the user-center screens
 * and the task reports that earn coins. Screens are named by class so that the module does not
 * hold the screens' code.
 */
public class UserCenterServiceImpl implements UserCenterService, UserCenterModule {

    /**
     * These strings must match the activities' fully qualified names; intent() pairs them with the
     * app's package name, so a wrong name shows only when that screen is started.
     */
    private static final String PKG = "com.lansavik.module.usercenter.activity.";
    static final String LOGIN = PKG + "LoginActivityNew";
    static final String USER_CENTER = PKG + "UserCenterActivity";
    static final String COINS = PKG + "CoinsCenterActivity";
    static final String ACCOUNT = PKG + "AccountSettingActivity";
    static final String VIP_BUY = PKG + "VipActivity";
    static final String VIP_DETAIL = PKG + "VipDetailActivity";
    /**
     * This one is a fragment class, so openMessages hands it to CommonActivity.start rather than
     * to intent().
     */
    static final String MESSAGES = PKG + "MessageFragment";

    /**
     * Bound to the main looper, so events posted from io-thread callbacks reach the bus on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public UserCenterState getState() {
        // Looked up from ServiceLocator under "usercenter" on every call; nothing is cached here.
        return ServiceLocator.getModule("usercenter", UserCenterState.class);
    }

    @Override
    public UserCenterState getUserState() {
        return getState();
    }

    /** The stored user when active (status 1) with a token. */
    @Override
    public UserInfo2 getUserInfo(Context context) {
        UserInfo2 user = UserInfoLoader.getInstance().getUser(context);
        // For example, a stored user with status 2, or with status 1 and an empty token, gives
        // null, so callers treat the device as signed out.
        return user != null && user.status == 1 && !TextUtils.isEmpty(user.token) ? user : null;
    }

    @Override
    public UserInfo2 getLoginInfo(Context context) {
        UserInfo2 user = getUserInfo(context);
        // Stricter than getUserInfo: the user must also carry a non-empty ssoToken.
        return user != null && !TextUtils.isEmpty(user.ssoToken) ? user : null;
    }

    @Override
    public void updateUser(Context context, UserInfo2 user) {
        // Saves the user as given; unlike onLogin it sets no state and posts no event.
        UserInfoLoader.getInstance().saveUserInfo(context, user);
    }

    @Override
    public void onLogin(Context context, UserInfo2 user) {
        // A null user is ignored: nothing is saved and no event is posted.
        if (user == null) {
            return;
        }
        // state is set before saving so the stored copy carries it; UserEvent 100 is then posted
        // on the main thread.
        user.state = 1;
        UserInfoLoader.getInstance().saveUserInfo(context, user);
        post(new UserEvent(100, user));
    }

    /**
     * A feature is closed while the stored account is not active (locked or signed out by the
     * server); the user is told so.
     */
    @Override
    public boolean isRestricted(Context context, String feature) {
        UserInfo2 user = UserInfoLoader.getInstance().getUser(context);
        // A restriction needs both a non-empty token and a status other than 1; no stored user, or
        // an empty token, never restricts. The feature argument is not read.
        if (user != null && user.status != 1 && !TextUtils.isEmpty(user.token)) {
            Toast.makeText(context, R.string.usercenter_account_locked, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** True when no user is signed in: the login screen is opened then. */
    @Override
    public boolean requireLogin(Context context, String from) {
        // from is not read; login opens with from 0, so no "login_access" extra is sent.
        if (getUserInfo(context) != null) {
            return false;
        }
        startLogin(context, 0);
        return true;
    }

    @Override
    public void login(Context context) {
        startLogin(context, 0);
    }

    @Override
    public void login(Context context, int from) {
        startLogin(context, from);
    }

    /** from is handed to the login screen as "login_access", the page to open once signed in. */
    @Override
    public void startLogin(Context context, int from) {
        Intent intent = intent(context, LOGIN);
        // 0 means there is no page to return to, so the extra is left out.
        if (from != 0) {
            intent.putExtra("login_access", from);
        }
        start(context, intent);
    }

    /**
     * Pages: 0 user center, 1 coins, 2 wallet, 3 messages, 4 tasks, 5 settings, 6 account,
     * 7 login. Pages other than 0 and 7 need a user and go through login without one.
     */
    @Override
    public void open(Context context, int page) {
        UserInfo2 user = getUserInfo(context);
        // Pages 0 and 7 are checked first, then the sign-in check for 1–6, then the pages
        // themselves. For example, page 4 with no user starts login with login_access 4, while
        // with a user it opens the coin screen with the task action. Any page outside 0–7 does
        // nothing.
        if (page == 0) {
            start(context, intent(context, USER_CENTER));
        } else if (page == 7) {
            startLogin(context, 0);
        } else if (page >= 1 && page <= 6 && user == null) {
            startLogin(context, page);
        } else if (page == 1) {
            start(context, intent(context, COINS));
        } else if (page == 2) {
            openWallet(context);
        } else if (page == 3) {
            openMessages(context);
        } else if (page == 4) {
            start(context, intent(context, COINS).setAction("com.lansavik.modules.usercenter.ACTION_USER_TASK"));
        } else if (page == 5) {
            // Settings belong to the "configure" module; if that module is not registered, nothing
            // opens.
            com.lansavik.modules.configure.ConfigService config =
                    ServiceLocator.getModule("configure", com.lansavik.modules.configure.ConfigService.class);
            if (config != null) {
                config.openConfigure(context);
            }
        } else if (page == 6) {
            // The earlier check has already sent pages 1–6 to login when there is no user, so user
            // is non-null here.
            start(context, intent(context, ACCOUNT).putExtra("user_info", user));
        }
    }

    @Override
    public void openPage(Context context, int page) {
        open(context, page);
    }

    @Override
    public void openUserCenter(Context context, int from) {
        // from is passed on as the page number.
        open(context, from);
    }

    /** The VIP purchase screen. */
    @Override
    public void openVip(Context context) {
        start(context, intent(context, VIP_BUY));
    }

    /** The VIP status screen. */
    @Override
    public void openVipCenter(Context context) {
        start(context, intent(context, VIP_DETAIL));
    }

    @Override
    public void openVipPage(Context context) {
        openVipCenter(context);
    }

    @Override
    public void startBuyVip(Context context) {
        // When requireLogin returns true it has already opened login, so the VIP screen opens only
        // for a signed-in user.
        if (!requireLogin(context, "vip")) {
            openVip(context);
        }
    }

    /** The wallet is the coin screen. */
    @Override
    public void openWallet(Context context) {
        start(context, intent(context, COINS));
    }

    @Override
    public void openMessages(Context context) {
        Bundle args = new Bundle();
        // The fragment's title comes from the uc_my_msg string and is passed as
        // "fragmentCategory".
        args.putString("fragmentCategory", context.getString(R.string.uc_my_msg));
        CommonActivity.start(context, MESSAGES, args);
    }

    @Override
    public void reportAction(Context context, int action, int value) {
        // The action number becomes the key string: action 5 with value 2 reports type "action",
        // key "5", value 2.
        report(context, "action", String.valueOf(action), value);
    }

    @Override
    public void reportDefaultSet(Context context) {
        // No key and value 0 are sent for this report.
        report(context, "default_launcher", null, 0);
    }

    @Override
    public void completeDefaultTask(Context context) {
        reportDefaultSet(context);
    }

    @Override
    public void reportTheme(Context context, String key) {
        report(context, "theme", key, 0);
    }

    @Override
    public void reportThemeShared(Context context, String themeId) {
        report(context, "theme_share", themeId, 0);
    }

    @Override
    public void reportWallpaper(Context context, String key) {
        report(context, "wallpaper", key, 0);
    }

    /** Reloads the balance from the server and tells the coin screens. */
    @Override
    public void refresh() {
        // Errors are dropped. The emitted value is not read; each item it emits posts one
        // CoinsChangedEvent.
        SubjectApi.getInstance().getCoinInfo().subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        post(new CoinsChangedEvent());
                    }
                });
    }

    /** A task report counts only for a signed-in user; a done task changes the balance. */
    private void report(Context context, String type, String key, int value) {
        // Without a signed-in user, no request is sent at all.
        if (getUserInfo(context) == null) {
            return;
        }
        // The reply's content is not read, so any item emitted counts as a done task. Errors are
        // dropped silently.
        SubjectApi.getInstance().request(true, "user/task", null, "type", type, "key", key, "value", value)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Both events go through the same handler, so subscribers see
                        // TaskDoneEvent before CoinsChangedEvent.
                        post(new TaskDoneEvent());
                        post(new CoinsChangedEvent());
                    }
                });
    }

    private static Intent intent(Context context, String className) {
        // An explicit component is set by name, so the target class need not be referenced from
        // this module's code.
        return new Intent().setClassName(context.getPackageName(), className);
    }

    private static void start(Context context, Intent intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void post(final Object event) {
        // Events are posted through the handler even when called on the main thread, so delivery
        // always waits for a later pass of the main loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }
}
