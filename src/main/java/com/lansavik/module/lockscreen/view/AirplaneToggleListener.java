package com.lansavik.module.lockscreen.view;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

/**
 * The airplane mode toggle: apps may not switch airplane mode, so it opens its settings.
 */
class AirplaneToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    AirplaneToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        boolean on = Settings.Global.getInt(view.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (on != isChecked) {
            SettingsPanel.open(view.getContext(), new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        }
    }
}
