/*
 * Base for user-center screens, giving shared setup, user helpers and navigation. setupViews
 * computes avatar sizes in pixels, picks background, arrow and text colours from the theme colour,
 * looks up the api and usercenter modules, and registers on the event bus, which onDestroy undoes.
 * Helpers load circular avatars with Picasso, read the signed-in user from the local database,
 * rename the user on the server, and post UserEvents on the UI thread. The static open methods map
 * an action code to a screen, sending the user to login with that code when no user is given.
 */
package com.lansavik.module.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.theme.CircleTransform;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.module.usercenter.util.PreferenceUtils;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.user.ResultCallback;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.user.event.UserEvent;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.inject.core.ServiceLocator;

public abstract class AbsUserCenterActivity extends BaseWpActivity {

    protected static final float[] zeroFloats = new float[]{
            0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Pixel sizes set in setupViews from 80, 40 and 28 dp.
     */
    protected int avatarSize;
    protected int smallAvatarSize;
    protected int iconSize;

    /**
     * Set only when the theme colour is exactly white or black; any other theme colour leaves them
     * at 0.
     */
    protected int themeType;
    protected int backgroundDrawable;
    protected int arrowDrawable;
    protected int primaryTextColor;
    protected int secondaryTextColor;

    /**
     * Null until setupViews runs; both avatar helpers skip loading until then.
     */
    private Picasso imageLoader;
    protected ApiClient apiService;
    protected UserCenterService userCenterService;
    protected UserInfo2 currentUser;

    @Override
    protected void setupViews() {
        imageLoader = Picasso.with(this);
        avatarSize = LocalDisplay.dp2px(80);
        smallAvatarSize = LocalDisplay.dp2px(40);
        iconSize = LocalDisplay.dp2px(28);

        themeType = ColorUtils.getInstance().getThemeColor();
        if (themeType == Color.WHITE) {
            backgroundDrawable = R.drawable.pic_bg_b;
            arrowDrawable = R.drawable.ic_arrow_b;
            // ARGB values: 0x80ffffff is white at about half opacity and 0x1a alpha is about one
            // tenth opacity.
            primaryTextColor = 0x80ffffff;
            secondaryTextColor = 0x1affffff;
        } else if (themeType == Color.BLACK) {
            backgroundDrawable = R.drawable.pic_bg_w;
            arrowDrawable = R.drawable.ic_arrow_w;
            primaryTextColor = Color.WHITE;
            secondaryTextColor = 0x1a000000;
        }

        // Either lookup may return null; notifyUserChanged checks userCenterService and
        // modifyUserName checks apiService.
        apiService = ServiceLocator.getModule("api",
                ApiClient.class);
        userCenterService = ServiceLocator.getModule("usercenter",
                UserCenterService.class);

        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Loads a size-by-size pixel avatar, cropped to a circle, with ic_avatar while loading and no
     * fade-in; a null view or empty url does nothing.
     */
    protected void loadAvatar(ImageView view, String url, int size) {
        if (view != null && !TextUtils.isEmpty(url) && imageLoader != null) {
            imageLoader.load(url).placeholder(R.drawable.ic_avatar).transform(new CircleTransform())
                    .resize(size, size).noFade().centerCrop().into(view);
        }
    }

    /**
     * The same load run on the UI thread, but with no placeholder, fade setting or centre crop.
     */
    protected void loadAvatarOnUiThread(final ImageView view, final String url, final int size) {
        if (view != null && !TextUtils.isEmpty(url) && imageLoader != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageLoader.load(url).transform(new CircleTransform())
                            .resize(size, size).into(view);
                }
            });
        }
    }

    /**
     * Returns a user only when showNetworkErrorDialog returns true, a user id is stored in
     * preferences, and the database record passes isUserValid; in every other case it returns
     * null.
     */
    protected UserInfo2 loadCurrentUser() {
        UserInfo2 user = null;
        if (showNetworkErrorDialog(getString(R.string.global_net_error))) {
            String id = (String) PreferenceUtils.get(this, "USER_ID", "");
            if (id != null && id.length() > 0) {
                DataBase db = LiteOrm.newSingleInstance(this, "users.db");
                user = db.queryById(id, UserInfo2.class);
                if (isUserValid(user)) {
                    return user;
                }
            }
        }
        return null;
    }

    protected static boolean isUserValid(UserInfo2 user) {
        // Valid means status 1 and a non-empty token; a null user fails first.
        return user != null && user.status == 1 && user.token != null && user.token.length() > 0;
    }

    /** Stores the user on this device as the signed-in one. */
    protected void saveUser(UserInfo2 user) {
        UserInfoLoader.getInstance().saveUserInfo(this, user);
    }

    protected void notifyUserChanged(UserInfo2 user) {
        // Skipped when the usercenter module was not found in setupViews.
        if (userCenterService != null) {
            userCenterService.updateUser(this, user);
        }
    }

    protected void modifyUserName(final UserInfo2 user, final String newName) {
        // Skips the request for an empty name or one equal to the current nickname.
        if (apiService != null && user != null
                && !TextUtils.isEmpty(newName) && !user.getNickName().equals(newName)) {
            apiService.getUserApi().modifyNickName(user.getUserId(), newName, getLineTask(),
                    new ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // Only on success does the local object take the new name, after which
                            // the module is told and a UserEvent with code 101 is posted.
                            if (success) {
                                user.setNickName(newName);
                                notifyUserChanged(user);
                                postInfoChanged(user);
                            } else {
                                showToastRes(R.string.uc_modify_name_failed);
                            }
                        }
                    });
        }
    }

    /**
     * Each post helper wraps the user in a UserEvent with its own code, 102 here, 100 for login
     * and 101 for info, and posts it on the UI thread so subscribers run there; a null user posts
     * nothing.
     */
    protected void postAvatarChanged(final UserInfo2 user) {
        if (user != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserEvent event = new UserEvent(102, user);
                    BusProvider.getInstance().post(event);
                }
            });
        }
    }

    protected void postLoginChanged(final UserInfo2 user) {
        if (user != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserEvent event = new UserEvent(100, user);
                    BusProvider.getInstance().post(event);
                }
            });
        }
    }

    protected void postInfoChanged(final UserInfo2 user) {
        if (user != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserEvent event = new UserEvent(101, user);
                    BusProvider.getInstance().post(event);
                }
            });
        }
    }

    /**
     * Codes 0 to 7 each open one screen and any other code does nothing. Codes 1 to 6 pass the
     * same number to openLogin when user is null, so action 2 without a user opens login with
     * login_access 2.
     */
    public static void openByAction(Context context, UserInfo2 user, int action) {
        if (action == 0) {
            openUserCenter(context);
        } else if (action == 1) {
            openCoins(context, user);
        } else if (action == 2) {
            openWallet(context, user);
        } else if (action == 3) {
            openMessages(context, user);
        } else if (action == 4) {
            openTaskList(context, user);
        } else if (action == 5) {
            openConfigure(context, user);
        } else if (action == 6) {
            openAccountSettings(context, user);
        } else if (action == 7) {
            openLoginWithNewTask(context);
        }
    }

    protected static void openLogin(Context context, int action) {
        Intent intent = new Intent(context, LoginActivityNew.class);
        // Code 0 adds no login_access extra.
        if (action != 0) {
            intent.putExtra("login_access", action);
        }
        context.startActivity(intent);
    }

    protected static void openUserCenter(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected static void openCoins(Context context, UserInfo2 user) {
        if (user == null) {
            openLogin(context, 1);
        } else {
            context.startActivity(new Intent(context, CoinsCenterActivity.class));
        }
    }

    protected static void openWallet(Context context, UserInfo2 user) {
        if (user == null) {
            openLogin(context, 2);
        } else {
            UserCenterService service = ServiceLocator.getModule(
                    "usercenter", UserCenterService.class);
            if (service != null) {
                service.openWallet(context);
            }
        }
    }

    protected static void openMessages(Context context, UserInfo2 user) {
        if (user == null) {
            openLogin(context, 3);
        } else {
            UserCenterService service = ServiceLocator.getModule(
                    "usercenter", UserCenterService.class);
            if (service != null) {
                service.openMessages(context);
            }
        }
    }

    protected static void openTaskList(Context context, UserInfo2 user) {
        if (user == null) {
            openLogin(context, 4);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("fragmentCategory",
                    context.getString(R.string.uc_task));
            CommonActivity.start(context, TaskListFragment.class.getName(), bundle);
        }
    }

    protected static void openConfigure(Context context, UserInfo2 user) {
        if (user == null) {
            openLogin(context, 5);
        } else {
            ConfigService service = ServiceLocator.getModule("configure",
                    ConfigService.class);
            service.openConfigure(context);
        }
    }

    protected static void openAccountSettings(Context context, UserInfo2 user) {
        if (user == null) {
            openLogin(context, 6);
        } else {
            Intent intent = new Intent(context, AccountSettingActivity.class);
            // The user object goes in the intent as an extra under "user_info".
            intent.putExtra("user_info", user);
            context.startActivity(intent);
        }
    }

    protected static void openLoginWithNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivityNew.class);
        // Adds the new-task flag whatever kind of context is passed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
