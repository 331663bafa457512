/*
 * Both entry points open CloneListActivity. launch only calls startMain, so the first start and
 * later starts reach the same screen.
 */
package com.lansavik.module.multiaccount.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.module.multiaccount.Interface.MultiAccountInterface;
import com.lansavik.module.multiaccount.activity.CloneListActivity;

/**
 * The "multiaccount" module: its main screen is the list of clones (CloneListActivity).
 */
public class MultiAccountFactory implements MultiAccountInterface {

    @Override
    public void launch(Context context) {
        startMain(context);
    }

    @Override
    public void startMain(Context context) {
        Intent intent = new Intent(context, CloneListActivity.class);
        // A context that is not an activity has no task of its own, so NEW_TASK is needed. Started
        // from an activity, the screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
