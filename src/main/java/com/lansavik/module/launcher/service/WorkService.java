/*
 * Runs launcher background jobs on the IntentService worker thread, each picked by the intent's
 * action: a server check that may apply the launcher layout config, a config refresh, a boot-time
 * lock screen check, and opening the user center. onStartCommand writes each intent's start id
 * into its extras, and onHandleIntent copies it into mStartId. The asynchronous request in
 * checkSpecialUpdate captures that id so its callbacks can stop the service later. The jobs that
 * fetch modules from ServiceLocator by key do nothing when the module is absent.
 */
package com.lansavik.module.launcher.service;

import android.app.IntentService;
import android.content.Intent;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.LineTask;
import com.lansavik.general.config.ConfigUpdater;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.layout.LauncherLayoutConfig;
import com.lansavik.modules.lockscreen.LockScreenService;
import com.lansavik.modules.endpoint.ConfigEndpoints;

public class WorkService extends IntentService {

    /**
     * Extra key under which onStartCommand stores the start id, so the worker thread can read it
     * back from the same intent.
     */
    private static final String EXTRA_START_ID = "com.lansavik.launcher.extra.START_ID";

    /**
     * Holds -1 until an intent is handled, then the start id of the intent being handled; each new
     * intent overwrites it.
     */
    private int mStartId = -1;

    public WorkService() {

        super("LauncherWork");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The start id is only passed to onStartCommand, so it is carried to onHandleIntent
            // inside the intent; a null intent gets no extra.
            intent.putExtra(EXTRA_START_ID, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            String action = intent.getAction();
            // Falls back to -1 when the extra is missing.
            mStartId = intent.getIntExtra(EXTRA_START_ID, -1);

            // An action that matches none of these branches is ignored.
            if ("com.lansavik.launcher.SPECIAL_UPDATE".equals(action)) {

                checkSpecialUpdate();
            } else if ("com.lansavik.launcher.UPDATE_CONFIG".equals(action)) {

                new ConfigUpdater(this, ConfigEndpoints.CONFIG_URL).execute();
            } else if ("com.lansavik.launcher.CHECK_BOOT_LOCKSCREEN".equals(action)) {

                checkLockScreenBoot(intent);
            } else if ("com.lansavik.launcher.USER_CENTER".equals(action)) {

                UserCenterService userCenter = ServiceLocator.getModule("usercenter", UserCenterService.class);
                if (userCenter != null) {
                    userCenter.open(getApplicationContext(), 0);
                }

            }
        }
    }

    private void checkSpecialUpdate() {

        // The callbacks run after onHandleIntent has returned, when mStartId may already hold a
        // later intent's id, so this request's id is copied into a final local first.
        final int startId = mStartId;
        ApiClient apiClient = ServiceLocator.getModule("api", ApiClient.class);
        if (apiClient != null) {

            // Both callbacks end in stopSelf for this request's start id, so the service is asked to
            // stop whether the request succeeds or fails, unless a later intent has been started.
            apiClient.getLine().execute(new LineTask(true) {

                @Override
                public void onSuccess(int id, int statusCode, HttpResponse2 response) {

                    // The layout is applied only when the status is 200, the response passes
                    // ApiResponseUtils.isValid and its data is the Boolean true.
                    if (statusCode == 200 && ApiResponseUtils.isValid(response)) {

                        Object data = response.getData();
                        if ((Boolean) data) {

                            LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
                            if (launcher != null) {

                                LauncherLayoutConfig layoutConfig = launcher.getLayoutConfig(getApplicationContext());
                                if (layoutConfig != null) {
                                    layoutConfig.apply();
                                }
                            }
                        }
                    }

                    // Runs on every success callback, whether or not a layout was applied.
                    stopSelf(startId);
                }

                @Override
                public void onFailure(int id, int statusCode, HttpResponse2 response, Throwable error) {

                    stopSelf(startId);
                }
            });
        }
    }

    /**
     * 开机时启动锁屏检查
     */
    private void checkLockScreenBoot(Intent intent) {
        // All three modules are looked up first; the condition below checks each for null before
        // calling it, and && stops at the first false test.
        LockScreenService service = ServiceLocator.getModule("lockscreen", LockScreenService.class);
        LockManager lock = ServiceLocator.getModule("lock", LockManager.class);
        LockConfig lockConfig = ServiceLocator.getModule("configure", LockConfig.class);
        // The lock screen is shown only when the lock settings are enabled and the lock check
        // reports active.
        if (lockConfig != null && lock != null && service != null &&
                lockConfig.getLockSettings().isEnabled() && lock.check(getApplicationContext()).isActive()) {
            service.show(getApplicationContext());
        }
    }
}
