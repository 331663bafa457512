/*
 * Abstract base activity with several shared roles. It passes start, resume, pause, stop, create
 * and destroy to an optional MajorHooks hook when the shared enabled flag is set, and reports page
 * start and end plus resume and pause to Umeng analytics. It sets up the action bar's up arrow. In
 * init it registers a receiver for the launcher's close-all broadcast; onDestroy unregisters it.
 * startActivity calls go through a plugin launcher from ServiceLocator when one is registered. The
 * Wp menu callbacks are turned off.
 */
package com.lansavik.majorui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.lansavik.baseui.app.async.http.BaseLineResultActivity;
import com.lansavik.baseui.view.ActivityHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.modules.plugin.PluginLauncher;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class MajorActivity extends BaseLineResultActivity {

    /**
     * Created in onCreate for each activity instance.
     */
    private ActivityHelper actionHelper;
    /**
     * Registered in init and unregistered in onDestroy.
     */
    private CloseAllReceiver closeReceiver;

    @Override
    public void onLineResult(int id, int statusCode, HttpResponse2 response) {
    }

    /**
     * Every lifecycle forward checks this shared flag first, so turning it off silences the hook
     * for all subclasses.
     */
    protected boolean isMajorEnabled() {
        return MajorHooks.enabled.get();
    }

    /**
     * Called by the action bar's home item; subclasses can override it to change up navigation.
     */
    public void goBack() {
        finish();
    }

    /**
     * Returning a null inflater and false from the menu callbacks turns off the Wp menu unless a
     * subclass overrides them.
     */
    @Override
    public WpMenuInflater getWpMenuInflater() {
        return null;
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        return false;
    }

    @Override
    public boolean onPrepareWpMenu(WpMenu menu) {
        return false;
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        return false;
    }

    /**
     * Subclasses return false to hide the up arrow.
     */
    public boolean shouldShowHomeUp() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A failed registration is printed and does not stop init.
        try {
            closeReceiver = new CloseAllReceiver(this);
            IntentFilter intentFilter = new IntentFilter("com.lansavik.launcher.wp8.CLOSE_ALL_ACTIVITY");
            registerReceiver(closeReceiver, intentFilter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * An empty name tells onPause and onResume to report the class name instead; null turns page
     * reporting off.
     */
    public String getPageName() {
        return "";
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The hook is looked up before the enabled check but only called when the flag is set.
        MajorHooks.MajorHook majorHook = MajorHooks.getHook();
        if (isMajorEnabled() && majorHook != null) majorHook.onCreate(this, bundle);
        actionHelper = new ActivityHelper(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The up arrow follows shouldShowHomeUp, while the home icon and logo are always
            // hidden.
            if (shouldShowHomeUp()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (isMajorEnabled()) {
            MajorHooks.MajorHook majorHook = MajorHooks.getHook();
            if (majorHook != null) majorHook.onDestroy(this);
        }
        // Unregister errors, such as a receiver that never registered, are printed rather than
        // thrown.
        if (closeReceiver != null) {
            try {
                unregisterReceiver(closeReceiver);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    protected void onPause() {
        super.onPause();
        String pageName = getPageName();
        // Manual page tracking runs only when Umeng's activity duration tracking is off. A
        // subclass returning "" is recorded under its fully qualified class name. This must match
        // the name passed to onPageStart in onResume.
        if (!AnalyticsConfig.ACTIVITY_DURATION_OPEN && pageName != null) {
            String name;
            if (pageName.equals("")) name = getClass().getName();
            else name = pageName;
            MobclickAgent.onPageEnd(name);
        }
        MobclickAgent.onPause(this);
        if (isMajorEnabled()) {
            MajorHooks.MajorHook majorHook = MajorHooks.getHook();
            if (majorHook != null) majorHook.onPause(this);
        }
    }

    protected void onResume() {
        super.onResume();
        String pageName = getPageName();
        // Mirrors onPause so each onPageStart has an onPageEnd with the same name.
        if (!AnalyticsConfig.ACTIVITY_DURATION_OPEN && pageName != null) {
            String name = pageName.equals("") ? getClass().getName() : pageName;
            MobclickAgent.onPageStart(name);
        }
        MobclickAgent.onResume(this);
        if (isMajorEnabled()) {
            MajorHooks.MajorHook majorHook = MajorHooks.getHook();
            if (majorHook != null) majorHook.onResume(this);
        }
    }

    // Drop support-library fragment state so fragments are not restored from it
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.remove("android:support:fragments");
        bundle.remove("android:support:next_request_index");
        bundle.remove("android:support:request_indicies");
        bundle.remove("android:support:request_fragment_who");
    }

    protected void onStart() {
        super.onStart();
        if (isMajorEnabled()) {
            MajorHooks.MajorHook majorHook = MajorHooks.getHook();
            if (majorHook != null) majorHook.onStart(this);
        }
    }

    protected void onStop() {
        super.onStop();
        if (isMajorEnabled()) {
            MajorHooks.MajorHook majorHook = MajorHooks.getHook();
            if (majorHook != null) majorHook.onStop(this);
        }
    }

    /**
     * The home or up item goes through goBack; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            goBack();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * closeLevel 0 (also the default when the extra is missing) leaves the activity open; 1 or
     * more finishes it. The code is not used here.
     */
    protected void onCloseRequest(int code, int closeLevel) {
        if (closeLevel >= 1) finish();
    }

    /**
     * With a plugin launcher present, the logger is flushed, NEW_TASK is added to the caller's
     * intent, and the launcher starts it. Without one, the framework starts it as usual.
     */
    public void startActivity(Intent intent) {
        PluginLauncher launcher = ServiceLocator.getModule("plugin", PluginLauncher.class);
        if (launcher != null) {
            if (Logger.isEnabled()) Logger.getInstance().flush();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.launch(this, intent);
        } else {
            startActivityDirect(intent);
        }
    }

    /**
     * Same routing as startActivity, but the fragment and request code are passed along for the
     * result.
     */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        PluginLauncher launcher = ServiceLocator.getModule("plugin", PluginLauncher.class);
        if (launcher != null) {
            if (Logger.isEnabled()) Logger.getInstance().flush();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.launch(this, fragment, intent, requestCode);
        } else {
            startFragmentDirect(fragment, intent, requestCode);
        }
    }

    /**
     * Calls the framework directly, bypassing the plugin launcher.
     */
    public void startActivityDirect(Intent intent) {
        super.startActivity(intent);
    }

    public void startFragmentDirect(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    // Closes the activity when the launcher broadcasts its close-all action
    private static class CloseAllReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not keep a destroyed activity reachable.
         */
        private WeakReference<MajorActivity> activityRef;

        private CloseAllReceiver(MajorActivity activity) {
            super();
            activityRef = new WeakReference(activity);
        }

        public void onReceive(Context context, Intent intent) {
            MajorActivity activity = activityRef.get();
            // Ignores the broadcast if the intent is null or the activity has been garbage
            // collected.
            if (intent == null || activity == null) return;
            if ("com.lansavik.launcher.wp8.CLOSE_ALL_ACTIVITY".equals(intent.getAction())) {
                int closeLevel;
                int requestCode;
                // Missing extras read as 0, which does not close the activity.
                closeLevel = intent.getIntExtra("closeLevel", 0);
                requestCode = intent.getIntExtra("requestCode", 0);
                activity.onCloseRequest(requestCode, closeLevel);
            }
        }
    }
}
