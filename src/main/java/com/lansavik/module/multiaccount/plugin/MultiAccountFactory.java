package com.lansavik.module.multiaccount.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.module.multiaccount.Interface.MultiAccountInterface;
import com.lansavik.module.multiaccount.activity.ListAppActivity;

/**
 * The "multiaccount" module. The virtual engine that would run the cloned apps is a stand-in that
 * clones nothing, so the module's screen is its app list (ListAppActivity), where apps are added.
 */
public class MultiAccountFactory implements MultiAccountInterface {

    @Override
    public void launch(Context context) {
        startMain(context);
    }

    @Override
    public void startMain(Context context) {
        Intent intent = new Intent(context, ListAppActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
