/*
 * Drives the main settings page: initData wires click listeners onto the default-launcher, user,
 * bbs, share, update, logout and exit views and shows the installed version. onCreate injects the
 * api, user-center and launcher services by name; onResume then refreshes the default-launcher
 * view and shows or hides logout from the current login state. The share link starts at a fixed
 * default and can be replaced either by the logged-in user's own link or by the data of a
 * successful request 19, which onResume triggers when the user has none. onDestroy detaches the
 * listener from any update manager held, so it stops calling back into this fragment.
 */
package com.lansavik.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.CompoundText;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.setting.IdRes;
import com.lansavik.module.setting.LayoutRes;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.launcher.LauncherService;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.UserInfo;
import com.lx.launcher.async.UpdateCallback;
import com.lx.launcher.async.UpdateManager;
import com.lansavik.module.configure.activity.DefaultLauncherHelper;

public class MainFragment extends BaseWpFragment {

    /**
     * Set by Injector.inject in onCreate; onResume checks it for null before asking for a share
     * link.
     */
    @NamedInject(name = "api")
    private ApiClient apiService;

    /**
     * Assigned in initData; onResume dereferences it, so initData has to have run first.
     */
    ViewGroup logoutView;
    UpdateManager updateManager;
    @NamedInject(name = "usercenter")
    UserCenterService userCenter;

    @NamedInject(name = "launcher")
    LauncherService launcherService;
    /**
     * Default share link, overwritten in onResume or onLineResult once a user-specific link is
     * known.
     */
    String shareUrl = "http://www.launcher.example";
    final UpdateCallback updateListener = new MainUpdateListener(this);
    public MainFragment() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here so userCenter and apiService are filled before onResume reads them.
        Injector.inject(this, MainFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout setAsDefaultView = (LinearLayout) this.findView(IdRes.setting_main_default);
        // Rechecked on each resume, so the view disappears once this app is the default launcher;
        // the listener set here differs from the one set in initData.
        if(DefaultLauncherHelper.isDefaultLauncher(this.getWpActivity())) {
            setAsDefaultView.setVisibility(View.GONE);
        }
        else {
            setAsDefaultView.setVisibility(View.VISIBLE);
            setAsDefaultView.setOnClickListener(new MainDefaultResumeClickListener(this));
        }

        if(this.userCenter != null) {
            UserInfo userInfo = this.userCenter.getUserInfo(this.getWpActivity());
            // Logout is shown only when loginState is 1 and userId is set. The user's shareUrl
            // then replaces the current link when it is non-empty.
            if(userInfo != null && userInfo.loginState == 1 && userInfo.userId != null) {
                this.logoutView.setVisibility(View.VISIBLE);
                if(userInfo.shareUrl != null && userInfo.shareUrl.length() != 0) {
                    this.shareUrl = userInfo.shareUrl;
                }
            }
            else {
                this.logoutView.setVisibility(View.GONE);
            }

            // Ask the server for a share URL when the user has none yet
            if(userInfo != null && (userInfo.shareUrl == null || userInfo.shareUrl.length() == 0)) {
                if(this.apiService == null) {
                    // A missing api service ends onResume here; nothing else follows in the
                    // method.
                    return;
                }

                // checkNetwork(false) gates the request; without a connection nothing is requested
                // and the current link stays.
                if(this.getWpActivity().checkNetwork(false)) {
                this.apiService.getUserApi().requestShareUrl(userInfo.userId, 3, this.getLineTask());
                }
            }
        }
    }

    @Override
    protected void initData() {
        LinearLayout setAsDefaultView = (LinearLayout) this.findView(IdRes.setting_main_default);
        if(DefaultLauncherHelper.isDefaultLauncher(this.getWpActivity())) {
            setAsDefaultView.setVisibility(View.GONE);
        }
        else {
            setAsDefaultView.setVisibility(View.VISIBLE);
            setAsDefaultView.setOnClickListener(new MainDefaultClickListener(this));
        }

        this.findView(IdRes.setting_main_user).setOnClickListener(new MainUserClickListener(this));
        this.findView(IdRes.setting_main_bbs).setOnClickListener(new MainBbsClickListener(this));
        this.findView(IdRes.setting_main_share).setOnClickListener(new MainShareClickListener(this));
        CompoundText updateView = (CompoundText) this.findView(IdRes.setting_main_update);
        PackageManager packageManager = this.getWpActivity().getPackageManager();
        try {
            // Flag 0 asks for no extra package data; a versionName of 3.1 yields a tip ending in
            // v3.1.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getWpActivity().getPackageName(), 0);
            updateView.setTips("当前版本" + "v" + packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        updateView.setOnClickListener(new MainUpdateClickListener(this));
        this.logoutView = (ViewGroup) this.findView(IdRes.setting_main_logout);
        this.logoutView.setOnClickListener(new MainLogoutClickListener(this));
        this.findView(IdRes.setting_main_exit).setOnClickListener(new MainExitClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful request 1 is only logged.
        if(Activity.RESULT_OK == resultCode && requestCode == 1) {
            Logger.getInstance().debug("UserCenterModule.ACTIVITY_REQUEST_LOGIN");
        }
    }

    @Override
    public void onLineResult(int requestId, int statusCode, HttpResponse2 response) {
        switch(requestId) {
            case 19:
                // Only a successful envelope replaces the link; on failure the previous one is
                // kept. The debug log also needs a user center to be present.
                if(ApiResponseUtils.isSuccess(response)) {
                    this.shareUrl = ((String) response.getData());
                    if(this.shareUrl != null && this.userCenter != null) {
                        Logger.getInstance().debug("mStrShareUrl=" + this.shareUrl);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener first stops the manager from calling back into a destroyed
        // fragment; dropping the reference lets it be collected.
        if(updateManager != null) {
            updateManager.setListener(null);
            updateManager = null;
        }
    }
}
