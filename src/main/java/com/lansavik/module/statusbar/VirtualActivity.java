/*
 * Hosts a transparent, animation-free activity that opens the system notification panel and then
 * closes itself. onStart schedules plugin.hide after 200 ms. The first window focus gain posts
 * expandRunnable, which sets ready and expands the panel through reflection on StatusBarManager.
 * The next focus gain, or any touch, runs dismiss, which calls plugin.show and finishes. The
 * lifecycle callbacks and the two runnables share ready and visible, and onDestroy drops any
 * runnable still pending.
 */
package com.lansavik.module.statusbar;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lansavik.common.log.Logger;

import java.lang.reflect.Method;

public class VirtualActivity extends FragmentActivity {

    com.lansavik.module.statusbar.plugin.StatusBarPlugin plugin;
    Handler handler;
    /**
     * Set only by expandRunnable; once it is true, the next focus gain dismisses instead of
     * expanding again.
     */
    boolean ready;
    /**
     * True from onStart until onPause, so a focus gain while paused does not expand the panel.
     */
    boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(0);
        setContentView(container);

        plugin = new com.lansavik.module.statusbar.plugin.StatusBarPlugin();
        handler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing 0 for both animations makes the activity appear with no transition.
        overridePendingTransition(0, 0);
        handler.postDelayed(initRunnable, 200);
        visible = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // ready separates the focus gain that follows the expansion from the first focus gain.
        if (hasFocus) {
            if (ready) {
                dismiss();
            } else if (visible) {
                handler.postDelayed(expandRunnable, 20);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch dismisses first, and the event is still passed on to normal dispatch.
        dismiss();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 退出
     */
    private void dismiss() {
        plugin.show(getBaseContext());
        Logger.getInstance().trace();
        finish();
    }

    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            plugin.hide(getBaseContext());

            Logger.getInstance().trace();
        }
    };
    Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            ready = true;
            expandStatusBar();

            Logger.getInstance().trace();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.getInstance().trace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both runnables keeps them from calling the plugin or expanding after the
        // activity is destroyed.
        handler.removeCallbacks(initRunnable);
        handler.removeCallbacks(expandRunnable);
        Logger.getInstance().trace();
    }

    public void expandStatusBar() {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            Object statusBarService = getSystemService("statusbar");

            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

            if (null != statusBarService) {
                Method expand;
                // API 16 and below expose the method as expand; later levels name it
                // expandNotificationsPanel.
                if (sdkVersion <= 16) {
                    expand = statusbarManager.getMethod("expand");
                } else {
                    expand = statusbarManager.getMethod("expandNotificationsPanel");
                }
                expand.setAccessible(true);
                expand.invoke(statusBarService);
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method, is logged, and the panel
            // is not expanded.
            Logger.getInstance().logException(e);
        }
    }

}
