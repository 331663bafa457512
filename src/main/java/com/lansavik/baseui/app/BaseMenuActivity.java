/*
 * Activity that routes its content view, lifecycle calls, key events, saved state and options-menu
 * open/close through a lazily created WpMenuDelegate, falling back to the platform where the
 * delegate declines. A Handler created in onCreate posts coalesced menu updates and is cleared in
 * onDestroy. The final LogHelper menu callbacks forward to createPanelMenu, preparePanel and
 * performWpItemSelected. The overridable hooks default to true for create and prepare, and false
 * for item selection. It also shows a network error dialog that leads to system settings.
 */
package com.lansavik.baseui.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.app.async.http.BaseLineResultActivity;
import com.lansavik.baseui.view.menu.LogHelper;
import com.lansavik.baseui.view.menu.WpMenuDelegate;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.general.base.http.line.HttpResponse2;

/**
 * 通用WP Menu主界面
 *
 */
public abstract class BaseMenuActivity extends BaseLineResultActivity implements
        LogHelper.Callback, LogHelper.PanelCallback, LogHelper.ItemCallback {

    /**
     * Created on first use by getMenuDelegate. Reading it through that method means it is never
     * null when used.
     */
    private WpMenuDelegate menuDelegate;
    private Handler mainHandler;

    public WpMenuDelegate getMenuDelegate() {
        if (menuDelegate == null) {
            menuDelegate = new WpMenuDelegate(this);
        }
        return menuDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mainHandler is null until this line, so postMenuUpdate and getHandler need onCreate to
        // have got past super.onCreate.
        mainHandler = new Handler();
    }

    protected boolean shouldFitSystemWindows() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (Logger.isEnabled())
            LogHelper.getInstance().logState();

        // With the menu enabled, the delegate installs the layout, then the root is set to fit
        // system windows and the menu is refreshed. Otherwise the platform sets the content as
        // usual.
        if (getMenuDelegate().isMenuEnabled()) {
            getMenuDelegate().setContentView(layoutResID);
            applyFitSystemWindows();
            refreshMenu();
        } else
            super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {

        if (Logger.isEnabled())
            LogHelper.getInstance().logState();

        if (getMenuDelegate().isMenuEnabled()) {
            getMenuDelegate().setContentView(view);
            applyFitSystemWindows();
            refreshMenu();
        } else
            super.setContentView(view);
    }

    private void applyFitSystemWindows() {
        View decorView = getWindow().getDecorView();
        // Looks up the delegate's root by wp_rootView in the decor view. If it is absent, nothing
        // changes.
        ViewGroup vg = (ViewGroup) decorView.findViewById(R.id.wp_rootView);
        if (vg != null) {
            if (shouldFitSystemWindows()) {
                // setFitsSystemWindows exists only from API 14.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    vg.setFitsSystemWindows(true);
                }
            }
        }
    }

    public boolean showNetworkErrorRes(int networkErrorRes) {
        return showNetworkErrorDialog(getString(networkErrorRes));
    }

    public boolean showNetworkErrorDialog(CharSequence networkError) {
        // The dialog is shown only when offline and does not block. The connection is queried
        // again on return, so the caller usually gets false whenever the dialog appeared.
        if (!isNetworkConnected()) {
            new WpDialog.WpDialogBuilder(this).setTitle("无法连接")
                    .setMessage(networkError)
                    .setCancelable(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("检查网络", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            // Opens the top-level system settings screen, not a network-specific
                            // page.
                            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);

                        }
                    }).show();
        }
        return isNetworkConnected();
    }

    @Override
    public void onLineResult(int loaderId, int type, HttpResponse2 response) {

    }

    public LogHelper getMenuInstance() {
        return getMenuDelegate().getMenu();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getMenuDelegate().onPostResume();
    }

    @Override
    protected void onPause() {
        // The delegate is notified before super in pause, stop and destroy. It is notified after
        // super in post-resume, save and restore.
        getMenuDelegate().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        getMenuDelegate().onStop();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending updateMenuTask and anything else posted through getHandler before the
        // delegate is torn down.
        mainHandler.removeCallbacksAndMessages(null);
        getMenuDelegate().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The delegate's post-create runs before the superclass's.
        getMenuDelegate().onPostCreate(savedInstanceState);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate sees each key event first. When it returns true, the event is consumed and
        // the window never receives it.
        if (!getMenuDelegate().dispatchKeyEvent(event)) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMenuDelegate().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getMenuDelegate().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public WpMenuInflater getWpMenuInflater() {
        return getMenuDelegate().getWpMenuInflater();
    }

    protected Handler getHandler() {
        return mainHandler;
    }

    // region menu
    public void refreshMenu() {
        if (Logger.isEnabled())
            LogHelper.getInstance().logState();
        getMenuDelegate().updateMenu();
    }

    /**
     * A single shared Runnable instance lets removeCallbacks find and cancel an earlier post.
     */
    private Runnable updateMenuTask = new Runnable() {
        @Override
        public void run() {
            getMenuDelegate().updateMenu();
        }
    };

    /** The theme color changed: the menu bar is drawn again in the new color. */
    public void onThemeColorChanged() {
        refreshMenu();
    }

    /** The background color changed: the menu bar is drawn again over the new background. */
    public void onBackgroundColorChanged() {
        refreshMenu();
    }

    public void postMenuUpdate() {
        // Three postMenuUpdate calls before the queue runs cancel each other down to one
        // updateMenu call.
        mainHandler.removeCallbacks(updateMenuTask);
        mainHandler.post(updateMenuTask);
    }

    public void invalidateMenu() {
        if (Logger.isEnabled())
            LogHelper.getInstance().logState();
        getMenuDelegate().invalidateMenu();
    }

    @Override
    public void openOptionsMenu() {
        if (Logger.isEnabled())
            LogHelper.getInstance().logState();
        // If the delegate does not open its menu, the platform options menu opens instead.
        if (!getMenuDelegate().openMenu()) {
            super.openOptionsMenu();
        }
    }

    @Override
    public void closeOptionsMenu() {
        if (Logger.isEnabled())
            LogHelper.getInstance().logState();
        if (!getMenuDelegate().closeMenu()) {
            super.closeOptionsMenu();
        }
    }

    @Override
    public final boolean onWpMenuCreate(WpMenu menu) {
        if (Logger.isEnabled())
            LogHelper.getInstance().logState();
        return createPanelMenu(menu);
    }

    @Override
    public final boolean onWpMenuPrepare(WpMenu menu) {
        if (Logger.isEnabled())
            LogHelper.getInstance().logState();
        return preparePanel(menu);
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        return true;
    }

    @Override
    public final boolean onWpMenuItemSelected(WpMenuItem item) {
        return performWpItemSelected(item);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        return false;
    }

    @Override
    public boolean onPrepareWpMenu(WpMenu menu) {
        return true;
    }
}
