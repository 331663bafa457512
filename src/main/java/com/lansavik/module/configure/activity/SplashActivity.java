/*
 * Entry screen that either shows a splash layout for four seconds or forwards straight to the
 * app's launcher activity, depending on the injected configuration module. onCreate must inject
 * configProvider and create handler before shouldShowSplash runs, because that method reads the
 * first and posts the delayed launch to the second. onDestroy clears the handler so no pending
 * launch outlives the activity.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.lansavik.common.util.Tracer;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.modules.configure.ConfigureModule;

public class SplashActivity extends FragmentActivity {

    /**
     * When this is null, shouldShowSplash returns false and the launch happens at once.
     */
    @Bind("configure")
    private ConfigureModule configProvider;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.inject(this);
        Tracer.getInstance().mark();
        handler = new Handler();
        if (!shouldShowSplash()) {
            Tracer.getInstance().mark();
            launchMainActivity();
            // Without a splash, the launch is immediate and this activity finishes one second
            // later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            setContentView(R.layout.layout_splash);
        }
    }

    /**
     * Returns the configured flag, and when it is true it already schedules the launch and finish
     * 4000 ms later, so the caller only sets the layout.
     */
    private boolean shouldShowSplash() {
        Tracer.getInstance().mark();
        boolean showSplash = false;
        if (configProvider != null) {
            showSplash = configProvider.isSplashEnabled();
            if (showSplash) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchMainActivity();
                        finish();
                    }
                }, 4000);
            }
        }
        return showSplash;
    }

    private void launchMainActivity() {
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to this package, targets the app's own
        // launcher-category activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so a delayed launch or finish cannot fire
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
