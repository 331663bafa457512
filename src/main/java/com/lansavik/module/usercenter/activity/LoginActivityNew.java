/*
 * Runs the login screen: a grid of login types, plus menu entries that open registration, a web
 * login and password pages. A grid tap goes to LoginManager, which reports back through
 * onSsoResult. A completed SSO is sent to ssoLogin, and onUserLoaded stores the user in
 * currentUser and requests full user info. Line-task results arrive at onLineResult, where request
 * code 1 goes to handleSsoLogin. On success the user key is saved, the user-center service is
 * told, the page named by the login_access extra is opened and the activity finishes with
 * RESULT_OK. A registration or web login returned OK under REQUEST_ACCOUNT also opens that page
 * and finishes.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.GridView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.baseui.adapter.ViewHolder;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.common.log.Logger;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.module.usercenter.login.HttpCallback;
import com.lansavik.module.usercenter.login.LoginManager;
import com.lansavik.module.usercenter.login.UserDataSync;
import com.lansavik.module.usercenter.models.SsoUser;
import com.lansavik.module.usercenter.net.UserRestApi;
import com.lansavik.module.usercenter.sso.SsoResult;
import com.lansavik.modules.account.data.AccountStore;
import com.lansavik.modules.account.data.LoginState;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.usercenter.UserCenterModule;
import com.lansavik.modules.usercenter.model.SsoLoginResult;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.shua.sta.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivityNew extends AbsUserCenterActivity implements HttpCallback, LoginManager.LoginListener {
    /**
     * Shared by the register and web login screens, so an OK result from either is handled the
     * same way in onActivityResult.
     */
    private static final int REQUEST_ACCOUNT = 18;
    private static final String WEB_LOGIN_URL = "https://passport.example/wp8/login";

    /**
     * Filled in setupViews from resource arrays. Each entry's index is its position both in those
     * arrays and in the grid.
     */
    ArrayList<LoginType> loginTypes = new ArrayList();
    LoginManager loginManager;

    private WpProgressDialog loadingDialog;
    /**
     * Stays -1 unless onCreate reads a login_access extra. applyLoginAccess opens a page only for
     * values 1 through 6.
     */
    private int loginAccess = -1;

    @Override
    protected void setupViews() {
        super.setupViews();

        setContentView(R.layout.layout_login);

        initLoginTypes();
        
        GridView other = (GridView) findView(R.id.grid_login_other);
        other.setAdapter(new ItemAdapter<LoginType>(this, loginTypes, R.layout.item_login_type) {
            @Override
            public void bindView(int position, ViewHolder viewHolder, LoginType item) {
                // Each cell takes its background color, image and name from the same index of the
                // three arrays.
                viewHolder.getItemView().setBackgroundDrawable(ColorUtils.createBackground(item.color));
                viewHolder.setImageResource(R.id.image_login_type, item.imageResId);
                viewHolder.setText(R.id.text_login_type, getResources().getStringArray(R.array.login_type_names)[item.index]);
            }
        });
        // throttleFirst passes the first tap and drops any others for 2 seconds, so a double tap
        // does not start two logins. takeUntil ends the stream when the grid detaches from the
        // window.
        RxAdapterView.itemClicks(other).throttleFirst(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .takeUntil(RxView.detaches(other)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                loginWithType(position);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The casts pick each setCallback overload. A bare this would be ambiguous, because the
        // activity implements both interfaces.
        loginManager = new LoginManager(this);
        loginManager.setCallback((HttpCallback) this);
        loginManager.setCallback((LoginManager.LoginListener) this);
        loginManager.init();

        setTitle(R.string.usercenter_module_name);

        if(getIntent() != null) {
            // If the extra is missing, the value stays -1, which applyLoginAccess treats as no
            // page.
            loginAccess = getIntent().getIntExtra("login_access", -1);
        }

        String referrer = Statistics.getInstance().getString("other_login");
        StatsTracker.getInstance().onOtherLogin(referrer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // LoginManager receives every result before the REQUEST_ACCOUNT check. Only that request
        // code with RESULT_OK finishes the activity here.
        loginManager.onActivityResult(requestCode, resultCode, data);
        // a registered or web-signed-in account is the signed-in one now
        if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_OK) {
            // The user is read from UserInfoLoader; the returned intent's data is not used.
            currentUser = UserInfoLoader.getInstance().getUser(this);
            applyLoginAccess(loginAccess);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_login, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    /** The account's own ways in: register, the passport's web login, and the two password resets. */
    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_register) {
            startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_ACCOUNT);
        } else if (item.getItemId() == R.id.menu_web_login) {
            startActivityForResult(new Intent(this, WebLoginActivity.class).putExtra("url", WEB_LOGIN_URL),
                    REQUEST_ACCOUNT);
        } else if (item.getItemId() == R.id.menu_reset_password) {
            AuthActivity.start(this);
        } else if (item.getItemId() == R.id.menu_find_password) {
            startActivity(new Intent(this, FindPasswordActivity.class));
        }
        // Every item, including ones not matched above, also goes to the base handler.
        return super.onWpItemSelected(item);
    }

    @Override
    public void onLineResult(int requestCode, int code, HttpResponse2 response) {
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1:
                handleSsoLogin(response);
                break;
        }
    }

    @Override
    public void onLineError(int requestCode, int code, HttpResponse2 response, Throwable error) {
        // The loading dialog closes for any failed request, but only request code 1 records a
        // login-failure statistic.
        hideLoading();

        switch (requestCode) {
            case 1:
                StatsTracker.getInstance().onLoginFailed(StatsUtils.fromCode(code));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        loginManager.release();
    }

    private void handleSsoLogin(HttpResponse2 response) {
        hideLoading();
        if (!ApiResponseUtils.isSuccess(response)) {
            Logger.account().error("ssoLogin error");
            new WpDialog.WpDialogBuilder(this)
                    .setTitle(R.string.global_dialog_title)
                    .setMessage("Sso Error")
                    .setNegativeButton(R.string.global_close, null).show();
        } else {
            // Missing data, or a status other than 1, counts as a failed login.
            SsoLoginResult data = (SsoLoginResult) response.getData();
            if (data != null && data.getStatus() == 1) {
                StatsTracker.getInstance().onLoginSuccess();
                Logger.account().info("ssoLogin=" + data.getUserKey());
                if (currentUser != null) {
                    currentUser.setUserKey(data.getUserKey());
                    AccountStore.getInstance().setUserKey(data.getUserKey());
                }
                saveUser(currentUser);
                currentUser.setLoginType(loginManager.getLoginType());

                if (userCenterService != null) {
                    userCenterService.onLogin(this, currentUser);
                }
                // The page is opened before finish is called, while this activity can still start
                // it.
                applyLoginAccess(loginAccess);
                setResult(RESULT_OK);
                finish();

                // Coins are refreshed only when the login state has not synced yet. UserDataSync
                // starts in either case, using the application context because this activity is
                // finishing.
                if (!LoginState.getInstance().isSynced()) {
                    UserCenterModule coinsService = ServiceLocator.getModule("usercenter",
                            UserCenterModule.class);
                    if (coinsService != null) {
                        coinsService.refresh();
                    }
                }

                new UserDataSync().start(getApplicationContext());
            } else {
                // The statistic joins "api" with the error code, or with null when there is no
                // data.
                StatsTracker.getInstance().onLoginFailed(
                        StatsUtils.join("api", data != null ? String.valueOf(data.getErrorCode()) : null));
                if (currentUser != null) {
                    currentUser.setStatus(0);
                }
                String loginError = getString(R.string.usercenter_login_retry);
                // Error code 12 swaps in the locked-account text. The code is appended in either
                // case, so code 7 shows the retry text followed by 7.
                if (data != null && data.getErrorCode() == 12) {
                    loginError = getString(R.string.usercenter_account_locked);
                }
                // The result is set to cancelled, but the activity stays open with the dialog
                // shown.
                setResult(RESULT_CANCELED);
                new WpDialog.WpDialogBuilder(this)
                        .setTitle(R.string.global_dialog_title)
                        .setMessage(loginError + (data != null ? String.valueOf(data.getErrorCode()) : ""))
                        .setNegativeButton(R.string.global_close, null).show();
            }
        }
    }

    // opens the page the login was requested for
    private void applyLoginAccess(int loginAccess) {
        // A null user or access 0 opens nothing. Values of -1 and above 6 fall through every
        // branch and also open nothing.
        if (currentUser == null || loginAccess == 0) {
            return ;
        }

        if (loginAccess == 1) {
            openCoins(this, currentUser);
        } else if (loginAccess == 2) {
            openWallet(this, currentUser);
        } else if (loginAccess == 3) {
            openMessages(this, currentUser);
        } else if (loginAccess == 4) {
            openTaskList(this, currentUser);
        } else if (loginAccess == 5) {
            openConfigure(this, currentUser);
        } else if (loginAccess == 6) {
            openAccountSettings(this, currentUser);
        }
    }

    @Override
    public void showLoading(String message) {
        // Created once and reused. Each call resets the message and makes the dialog indeterminate
        // and cancelable.
        if (loadingDialog == null) {
            loadingDialog = new WpProgressDialog(this);
        }
        loadingDialog.setMessage(message).setIndeterminate(true).setCancelable(true);
        loadingDialog.showDialog();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    private void initLoginTypes() {
        // The loop length comes from the image array, and the color array is read at the same
        // indexes.
        TypedArray types = getResources().obtainTypedArray(R.array.login_type_images);
        TypedArray colors = getResources().obtainTypedArray(R.array.login_type_colors);

        final int len = types.length();
        LoginType type;
        for (int i = 0; i < len; i++) {
            type = new LoginType();
            type.color = colors.getColor(i, 0);
            type.imageResId = types.getResourceId(i, 0);
            type.index = i;
            loginTypes.add(type);
        }

        // Both TypedArrays are fully read before they are recycled.
        types.recycle();
        colors.recycle();
    }

    private void loginWithType(int position) {
        // The grid position is passed as the login type, since grid cells follow array order.
        if (showNetworkErrorDialog(getString(R.string.global_net_error))) {
            loginManager.login(position);
        }
    }

    @Override
    public void onSsoResult(SsoResult result) {
        // The toast is posted to the UI thread, while hideLoading runs on the thread that called
        // this method.
        if (result == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastRes(R.string.usercenter_login_retry);
                }
            });
            hideLoading();
        } else {
            switch (result.getState()) {
                case SSO_COMPLETE:
                    SsoUser sso = result.getUser();
                    // Seven SSO fields go into the request, so the map is sized for them.
                    Map<String, String> params = new HashMap<String, String>(7);
                    params.put("platform", sso.getPlatform());
                    params.put("appid", sso.getAppId());
                    params.put("openid", sso.getOpenId());
                    params.put("actoken", sso.getAccessToken());
                    params.put("name", sso.getName());
                    params.put("avatar", sso.getAvatar());
                    params.put("gender", sso.getGender());

                    UserRestApi restApi = new UserRestApi();
                    // Both subscribeOn and observeOn use io, so onSuccess and onUserLoaded run off
                    // the main thread. Only the error branch switches back to the UI thread.
                    restApi.getService().ssoLogin(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).toSingle()
                            .subscribe(new SingleSubscriber<UserInfo2>() {
                                @Override
                                public void onSuccess(UserInfo2 userInfo2) {
                                    onUserLoaded(userInfo2);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.net().error(e);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            showToastRes(R.string.usercenter_login_retry);
                                        }
                                    });
                                }
                            });
                    break;
                // Failure and cancel end the same way: the loading dialog closes and the retry
                // toast shows.
                case SSO_FAILURE:
                    hideLoading();
                    showToastRes(R.string.usercenter_login_retry);
                    break;
                case SSO_CANCEL:
                    hideLoading();
                    showToastRes(R.string.usercenter_login_retry);
                    break;
            }
        }
    }

    @Override
    public void onUserLoaded(UserInfo2 user) {
        // currentUser is set before the info request, so handleSsoLogin later has a user to attach
        // the key and login type to.
        currentUser = user;
        currentUser.setLoginType(loginManager.getLoginType());
        // Without apiService, the user is kept but no info request is sent.
        if (apiService != null) {
            AccountStore.getInstance().setUserId(user.getUserId());
            apiService.getUserApi().fetchUserInfo(user.getUserId(), getLineTask());
        }
    }

    /**
     * index links a grid cell to its name in the login_type_names array, which bindView reads.
     */
    public class LoginType {

        public int imageResId;
        public int color;
        public int index;
    }
}
