/*
 * Base screen that wraps each subclass layout in a shared frame with a tap-to-close title bar and
 * a custom title panel, painted with the theme background color. It keeps every open instance in
 * step through three app-wide broadcasts. init registers a receiver that holds the activity weakly
 * and routes the close-all, theme and background reload actions to onCloseAllActivities,
 * reloadTheme and reloadThemeBackground; onDestroy unregisters it. The frame is applied only when
 * wpLayoutEnabled is still true at the time setContentView runs, and the title and custom-panel
 * helpers do nothing until it has run. It also offers shared dialogs for network, storage and 401
 * errors.
 */
package com.lansavik.baseui.app.wp8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.app.BaseMenuActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.usercenter.UserCenterService;

import java.lang.ref.WeakReference;

public abstract class BaseWpActivity extends BaseMenuActivity {

    /**
     * These actions go out through sendBroadcast and are heard by every instance whose receiver is
     * registered, the sender included, since each instance's filter lists all three.
     */
    private static final String ACTION_CLOSE_ALL_ACTIVITY = "com.lansavik.launcher.wp8.CLOSE_ALL_ACTIVITY";
    private static final String ACTION_RELOAD_THEME = "com.lansavik.launcher.wp8.RELOAD_THEME";
    private static final String ACTION_RELOAD_THEME_BACKGROUND = "com.lansavik.launcher.wp8.RELOAD_THEME_BG";

    private TextView titleView;
    private View   contentView;
    private RelativeLayout titleCustomPanel;
    private View titlePanel;

    /**
     * Read on each setContentView call, so setWpLayoutEnabled(false) only takes effect when called
     * before the layout is set.
     */
    private boolean wpLayoutEnabled = true;

    private ActionReceiver actionReceiver;

    private static class ActionReceiver extends BroadcastReceiver {

        /**
         * A weak reference keeps the registered receiver from holding the activity reachable;
         * onReceive skips the broadcast once the activity has been collected.
         */
        private WeakReference<BaseWpActivity> activityRef;

        private ActionReceiver(BaseWpActivity activity) {
            this.activityRef = new WeakReference<BaseWpActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseWpActivity activity = activityRef.get();
            if (intent == null || activity == null)
                return;

            String action = intent.getAction();
            if (ACTION_CLOSE_ALL_ACTIVITY.equals(action)) {
                // Missing extras default to 0, and the default onCloseAllActivities closes only at
                // level 1 or more, so a bare close intent closes nothing.
                int level = intent.getIntExtra("closeLevel", 0);
                int reqCode = intent.getIntExtra("requestCode", 0);
                activity.onCloseAllActivities(reqCode, level);
            }
            else if (ACTION_RELOAD_THEME.equals(action)) {
                activity.reloadTheme();
            }
            else if (ACTION_RELOAD_THEME_BACKGROUND.equals(action)) {
                activity.reloadThemeBackground();
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (wpLayoutEnabled) {
            // Inflating without a parent and routing through setContentView(View) puts the layout
            // inside the frame; the layout's own root params are replaced by the ones set there.
            setContentView(getLayoutInflater().inflate(layoutResID, null));
        } else {
            super.setContentView(layoutResID);
            // Without the frame, the decor view is kept as the root that reloadTheme walks.
            contentView = getWindow().getDecorView();
        }
    }

    @Override
    public void setContentView(View view) {
        if (wpLayoutEnabled) {
            final int bgColor = ColorUtils.getInstance().getBackgroundColor();
            // The window and, from API 21, the status bar take the theme background color, so the
            // status bar matches the window background.
            getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            if (Build.VERSION.SDK_INT >= 21) {
                this.getWindow().setStatusBarColor(bgColor);
            }
            contentView = getLayoutInflater().inflate(R.layout.base_layout_wp_screen, null);
            titleView = (TextView) contentView.findViewById(R.id.wp_title);
            // Tapping the title calls applyFitSystemWindows, which finishes this activity, so the
            // title works as a back control.
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    applyFitSystemWindows();
                }
            });

            ViewGroup rootLayout = (LinearLayout) contentView.findViewById(R.id.wp_root_content);
            titlePanel = contentView.findViewById(R.id.wp_title_panel);
            titleCustomPanel = (RelativeLayout) contentView.findViewById(R.id.wp_title_custom_panel);
            // A frame layout lacking wp_root_content ends the activity instead of showing the bare
            // frame; super.setContentView is never called in that case.
            if (rootLayout == null) {
                Logger.getInstance().error("can not found root content. checking you layout for id 'wp_root_content'");
                finish();
            } else {
                // Zero height with weight 1 lets the subclass content fill whatever height the
                // title panel leaves.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                rootLayout.addView(view, lp);
                super.setContentView(contentView);
            }
        } else {
            super.setContentView(view);
            // Kept so that theme reloads walk the caller's view tree.
            contentView = view;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        try {
            // Registering here covers all three actions for the activity's whole life; a failure
            // is only printed and leaves the screen without broadcast updates.
            actionReceiver = new ActionReceiver(this);
            IntentFilter filter = new IntentFilter(ACTION_CLOSE_ALL_ACTIVITY);
            filter.addAction(ACTION_RELOAD_THEME);
            filter.addAction(ACTION_RELOAD_THEME_BACKGROUND);
            registerReceiver(actionReceiver, filter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init or registerActivity; the catch absorbs the exception
        // Android throws for a receiver that is not registered.
        super.onDestroy();
        if (actionReceiver != null)
            try {
                unregisterReceiver(actionReceiver);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Makes sure this screen hears the close-all broadcasts, registering the receiver when init
     * did not. Called again on every resume, so a second call changes nothing. The request code and
     * level name the close request the screen registers for; which ones actually close it is
     * decided by onCloseAllActivities.
     */
    public void registerActivity(int requestCode, int closeLevel) {
        // A non-null field means a receiver already exists, so the call returns without
        // registering twice.
        if (actionReceiver != null)
            return;
        try {
            actionReceiver = new ActionReceiver(this);
            IntentFilter filter = new IntentFilter(ACTION_CLOSE_ALL_ACTIVITY);
            filter.addAction(ACTION_RELOAD_THEME);
            filter.addAction(ACTION_RELOAD_THEME_BACKGROUND);
            registerReceiver(actionReceiver, filter);
        }
        catch (Exception e) {
            // Clearing the field on failure lets a later call try again; requestCode and
            // closeLevel appear only in the log message.
            actionReceiver = null;
            Logger.getInstance().error("register close request " + requestCode + "/" + closeLevel, e);
        }
    }

    public void setWpLayoutEnabled(boolean enable) {
        wpLayoutEnabled = enable;
    }

    public void setTitleVisible(boolean visible) {
        // titleView exists only after the frame was inflated, so these title helpers silently do
        // nothing without it.
        if (titleView != null)
            if (visible)
                titleView.setVisibility(View.VISIBLE);
            else
                titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (titleView != null)
            titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (titleView != null)
            titleView.setText(titleId);
    }

    public void applyFitSystemWindows() {
        finish();
    }

    /**
     * Each call replaces the previous custom title content; the panel is null without the frame or
     * before setContentView.
     */
    public void setCustomTitleLayout(int resLayout) {
        if(titleCustomPanel != null) {
            titleCustomPanel.removeAllViews();
            getLayoutInflater().inflate(resLayout, titleCustomPanel);
        }
    }

    @Override
    public boolean showNetworkErrorRes(int msgId) {
        return showNetworkErrorDialog(getString(msgId));
    }

    @Override
    public boolean showNetworkErrorDialog(final CharSequence msg) {
        // The dialog appears only when offline; its positive button opens system Settings and
        // falls back to a toast if no activity handles that intent.
        if (!this.isNetworkConnected()) {
            new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title)
                    .setMessage(msg).setCancelable(false).setNegativeButton(R.string.global_cancel, null)
                    .setPositiveButton(R.string.global_network_check, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                startActivity(intent);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                showToast("Can't open Settings");
                            }
                        }
                    }).show();
        }
        // Connectivity is checked again rather than reused, so the result is true when the network
        // is up at return time, whether or not a dialog was shown.
        return isNetworkConnected();
    }

    public boolean checkStorage(final long space)
    {
        boolean result = false;
        // 1: 空间不足, 0: 存储卡未挂载, 2: 正常
        int status = getStorageStatus(space);
        String msg = "";
        // Statuses 1 and 0 pick their messages; any other status besides 2 still shows the dialog,
        // with an empty message. Only status 2 returns true.
        if (status == 1) {
            msg = this.getString(R.string.global_sd_lack_capacity);
        } else if (status == 0) {
            msg = this.getString(R.string.global_sd_unmount);
        }

        if (status != 2) {
            new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setMessage(msg)
                    .setCancelable(false).setNegativeButton(R.string.global_close, null).show();
        } else {
            result = true;
        }
        return result;
    }

    public void handleAuthError(int code, final boolean canCancelBack) {
        // Only code 401 is handled and other codes are ignored; the login button does nothing if
        // the usercenter module is not available.
        if (code == 401) {
            new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title)
                    .setMessage(R.string.global_msg_user_token_invalid)
                    .setCancelable(canCancelBack).setNegativeButton(R.string.global_cancel, null)
                    .setPositiveButton(R.string.usercenter_login_again, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            UserCenterService usercenterService = ServiceLocator
                                    .getModule("usercenter", UserCenterService.class);
                            if (usercenterService != null) {
                                usercenterService.login(BaseWpActivity.this);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * 重现创建当前Activity
     */
    public void recreateActivity() {
        // Below API 11 recreate() is not available, so the screen is finished and a fresh intent
        // for the same class is started; that intent carries none of the original extras.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            this.finish();
            Intent intent = new Intent(hostActivity, hostActivity.getClass());
            this.startActivity(intent);
        } else {
            super.recreate();
        }
    }

    /**
     * 通过广播重新加载主题
     */
    public void reloadTheme() {
        // The saved root is walked and its Themeable leaves are re-colored; nothing happens before
        // a content view is set.
        if (contentView != null) {
            applyThemeToViews(contentView);
            contentView.requestLayout();
        }
    }

    private void applyThemeToViews(final View view) {
        final int N;
        if (view instanceof ViewGroup)
        {
            final ViewGroup viewGroup = (ViewGroup) view;
            N = viewGroup.getChildCount();
            for (int i = 0; i < N; ++i)
            {
                final View child = viewGroup.getChildAt(i);
                // Only children attached to a window, with a non-null window token, are visited.
                if (child.getWindowToken() != null)
                {
                    applyThemeToViews(child);
                }
            }
        }
        else if (view instanceof Themeable == true)
        {
            com.lansavik.baseui.view.theme.ColorUtils.applyTheme((Themeable)view);
        }
    }

    /**
     * 通过广播重新加载主题背景
     */
    public void reloadThemeBackground() {

        final int bgColor = ColorUtils.getInstance().getBackgroundColor();
        // Unlike setContentView, this reload resets only the window background, not the status bar
        // color.
        getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));

        if (contentView != null) {
            applyBackgroundThemeToViews(contentView);
            contentView.requestLayout();
        }
    }

    /**
     * Same walk as applyThemeToViews: attached children only, with Themeable leaves re-colored
     * through ColorUtils.applyTheme.
     */
    private void applyBackgroundThemeToViews(final View view) {
        final int N;
        if (view instanceof ViewGroup)
        {
            final ViewGroup viewGroup = (ViewGroup) view;
            N = viewGroup.getChildCount();
            for (int i = 0; i < N; ++i)
            {
                final View child = viewGroup.getChildAt(i);
                if (child.getWindowToken() != null)
                {
                    applyBackgroundThemeToViews(child);
                }
            }
        }
        else if (view instanceof Themeable == true)
        {
            com.lansavik.baseui.view.theme.ColorUtils.applyTheme((Themeable)view);
        }
    }

    /** Every open screen, this one included, reloads the theme color. */
    @Override
    public void onThemeColorChanged() {
        super.onThemeColorChanged();
        // The broadcast reaches this instance's own receiver too, so its own reload happens in
        // reloadTheme when the broadcast arrives rather than here.
        broadcastReloadTheme();
    }

    @Override
    public void onBackgroundColorChanged() {
        super.onBackgroundColorChanged();
        // Background changes travel the same way and arrive at each registered screen's
        // reloadThemeBackground.
        broadcastReloadThemeBackground();
    }

    public void broadcastReloadTheme() {
        sendBroadcast(new Intent(ACTION_RELOAD_THEME));
    }

    public void broadcastReloadThemeBackground() {
        sendBroadcast(new Intent(ACTION_RELOAD_THEME_BACKGROUND));
    }

    /**
     * 移除存于bundle中的support fragment状态信息
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without these keys the support fragment manager finds no saved fragments to restore, so
        // after recreation subclasses have to add their fragments again themselves.
        outState.remove("android:support:fragments");
        outState.remove("android:support:next_request_index");
        outState.remove("android:support:request_indicies");
        outState.remove("android:support:request_fragment_who");
    }

    /**
     * 广播关闭所有多级Activity
     *
     * @param closeLevel 关闭层级, 默认处理中大于等于1时接收的Activity会关闭
     */
    public void sendCloseAllActivities(int requestCode, int closeLevel) {
        // Example: sendCloseAllActivities(7, 1) makes every registered screen, this one included,
        // call onCloseAllActivities(7, 1) and finish; a level of 0 closes none.
        Intent intent = new Intent(ACTION_CLOSE_ALL_ACTIVITY);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("closeLevel", closeLevel);
        sendBroadcast(intent);
    }

    protected void onCloseAllActivities(int requestCode, int level) {
        // Subclasses override this to filter by requestCode or level; the default ignores
        // requestCode.
        if (level >= 1) {
            this.finish();
        }
    }
}
