/*
 * Handles the control panel's data switch by comparing the wanted state with the current one. Only
 * when they differ does it try the hidden setter, and it falls back to a settings screen when the
 * setter cannot be used.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.lansavik.module.lockscreen.util.DataConnectionUtils;

/**
 * The mobile data toggle: switches mobile data; where that is not allowed, opens the data settings.
 */
class DataToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    DataToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ConnectivityManager manager = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Nothing is done when data is already in the wanted state or no ConnectivityManager is
        // available.
        if (manager == null || DataConnectionUtils.isMobileDataEnabled(manager) == isChecked) {
            return;
        }
        // A false result means the hidden method could not be found or invoked; the switch stays
        // where the user left it.
        if (!DataConnectionUtils.setMobileDataEnabled(manager, isChecked)) {
            SettingsPanel.open(view.getContext(), new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
    }
}
