/*
 * Handles a tap on the feedback reply heads-up: it cancels that notification in the given manager
 * and opens the settings activity.
 */
package com.lansavik.module.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lansavik.baseui.view.headsup.HeadsUpManager;
import com.lansavik.module.setting.activity.SettingActivity;

/**
 * Closes the reply notification and opens the settings, where the feedback conversation is.
 */
class FeedbackNotifyClickListener implements View.OnClickListener {

    private final FeedbackPushIntentService service;
    private final Context context;
    private final HeadsUpManager manager;

    FeedbackNotifyClickListener(FeedbackPushIntentService service, Context context, HeadsUpManager manager) {
        this.service = service;
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.cancel(100);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an activity, and
        // starting an activity from another context without it fails.
        context.startActivity(new Intent(context, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
