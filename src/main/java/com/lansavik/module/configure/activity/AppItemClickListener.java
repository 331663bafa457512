package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lansavik.modules.launcher.model.AppInfo;

/**
 * A tap on an app: in mode 0 it is selected or unselected for hiding; in mode 1 it is the
 * picked app, returned in "selectAppRESULT".
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {

    private final HideAppActivity activity;

    AppItemClickListener(HideAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo app = activity.appList.get(position);
        if (activity.mode == 1) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("selectAppRESULT", new AppInfo.FastAppInfo(app)));
            activity.finish();
            return;
        }
        if (!activity.selectedApps.remove(app)) {
            activity.selectedApps.add(app);
        }
        activity.changed = true;
        activity.appAdapter.notifyDataSetChanged();
    }
}
