/*
 * Switches Wi-Fi through WifiManager when the toggle changes. If the system refuses the switch, it
 * opens the Wi-Fi settings page so the user can switch it there.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CompoundButton;

/**
 * The Wi-Fi toggle: switches Wi-Fi; where apps may not switch it, opens the Wi-Fi settings.
 */
class WifiToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    WifiToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        WifiManager wifi = (WifiManager) view.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Nothing happens when the Wi-Fi service is missing or Wi-Fi already matches the toggle,
        // so setting the toggle to show the current state switches nothing.
        if (wifi == null || wifi.isWifiEnabled() == isChecked) {
            return;
        }
        // setWifiEnabled returns false when the switch is refused, and only then is the settings
        // page opened.
        if (!wifi.setWifiEnabled(isChecked)) {
            SettingsPanel.open(view.getContext(), new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
