package com.lx.launcher.setting.view;

import android.view.View;
import android.widget.Toast;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;

/**
 * Shows a refreshing toast, then asks the app's model to read the apps again, passing a
 * ShowRefreshSuccessRunnable built on this listener.
 */
class RefreshClickListener implements View.OnClickListener {
    final SettingActivity owner;

    RefreshClickListener(SettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        Toast.makeText(owner.activity, owner.activity.getString(R.string.refreshing), 300).show();
        // The application must be an AnallApp, or this cast throws.
        AnallApp app = (AnallApp) owner.activity.getApplication();
        app.getLauncherModel().refresh(app, new ShowRefreshSuccessRunnable(this));
    }
}
