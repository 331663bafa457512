package com.lansavik.module.usercenter.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.models.SsoUser;
import com.lansavik.module.usercenter.sso.SsoResult;
import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * Runs a third-party sign-in for the login screen. The login types are the entries of
 * login_type_images: 0 qq, 1 weibo, 2 wechat. The sign-in outcome goes to the
 * {@link LoginListener}; the requests made with it report to the {@link HttpCallback}.
 * <p>
 * The platforms' sign-in SDKs are services that are not part of this build (stand-in): every
 * platform answers {@link SsoResult.State#SSO_COMPLETE} with an identity of this device (its
 * Android id and model), which the account server then signs in.
 */
public class LoginManager {

    /** Told the progress and the outcome of a sign-in. */
    public interface LoginListener {

        void showLoading(String message);

        void hideLoading();

        void onSsoResult(SsoResult result);

        void onUserLoaded(UserInfo2 user);
    }

    private static final String[] PLATFORMS = {"qq", "weibo", "wechat"};

    private Activity activity;
    private HttpCallback httpCallback;
    private LoginListener loginListener;
    private int loginType = -1;
    private boolean ready;

    public LoginManager(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(HttpCallback callback) {
        this.httpCallback = callback;
    }

    public void setCallback(LoginListener listener) {
        this.loginListener = listener;
    }

    /** Gets the manager ready for sign-ins; login does nothing before. */
    public void init() {
        ready = activity != null;
    }

    /** The login type of the last sign-in, -1 before one. */
    public int getLoginType() {
        return loginType;
    }

    /** The platform name of a login type ("qq", "weibo", "wechat"), or null for an unknown one. */
    public static String getPlatform(int type) {
        return type >= 0 && type < PLATFORMS.length ? PLATFORMS[type] : null;
    }

    public void login(int type) {
        if (!ready || loginListener == null) {
            return;
        }
        loginType = type;
        loginListener.showLoading(activity.getString(R.string.usercenter_logining));
        // The platform SDK would sign in here and answer through onActivityResult; it is not in
        // this build, so this device's identity answers at once.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        SsoUser user = new SsoUser(getPlatform(type), activity.getPackageName(), String.valueOf(deviceId), deviceId);
        user.setProfile(Build.MODEL, null, null);
        loginListener.onSsoResult(new SsoResult(SsoResult.State.SSO_COMPLETE, user));
    }

    /**
     * The result of a platform's sign-in screen, which its SDK would read. This build starts no
     * platform screen, so no result belongs to the manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        ready = false;
        loginListener = null;
        httpCallback = null;
        activity = null;
    }
}
