package com.lansavik.module.lockscreen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.lansavik.module.statusbar.StatusBarService;

/**
 * Started by StatusBarService once its pull-down panel is fully open. It holds the panel's place
 * in the task, so the back key (or leaving with the home key) closes the panel; it finishes when
 * the panel is gone (ACTION_EXIT).
 */
public class StatusBarPanelActivity extends Activity {

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerReceiver(exitReceiver, new IntentFilter("com.lansavik.module.lockscreen.ACTION_EXIT"));
    }

    private void collapsePanel() {
        Intent intent = new Intent(this, StatusBarService.class);
        intent.setAction("com.lansavik.module.statusbar.ACTION_HIDE_BAR_PANEL");
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        collapsePanel();
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        collapsePanel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }
}
