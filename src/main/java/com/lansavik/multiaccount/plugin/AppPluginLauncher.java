package com.lansavik.multiaccount.plugin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lansavik.majorui.MajorActivity;
import com.lansavik.modules.plugin.PluginLauncher;

/**
 * Starts the multi-account app's screens for MajorActivity. The screens run in the host app
 * itself, so each is started through the host activity's direct start (a MajorActivity would
 * otherwise hand the start back to this launcher).
 */
public class AppPluginLauncher implements PluginLauncher {

    @Override
    public void launch(Activity activity, Intent intent) {
        if (activity instanceof MajorActivity) {
            ((MajorActivity) activity).startActivityDirect(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void launch(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (activity instanceof MajorActivity) {
            ((MajorActivity) activity).startFragmentDirect(fragment, intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
