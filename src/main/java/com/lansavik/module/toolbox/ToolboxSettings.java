/*
 * Each getter reads one system state on demand, from the settings provider or a system service,
 * and keeps no cache, so a switch can show the current value right after a toggle. A missing
 * service or an unset setting reads as off, except brightness, which falls back to 128. closePanel
 * sends the close-system-dialogs broadcast before a system or settings page opens.
 */
package com.lansavik.module.toolbox;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.torch.TorchManager;

/**
 * Reads the current state of the settings the toolbox switches, and opens and closes the pages
 * around them.
 */
public class ToolboxSettings {

    /** The screen light (lantern) is full manual brightness. */
    static final int LANTERN_LEVEL = 255;

    private final Context context;

    public ToolboxSettings(Context context) {
        this.context = context;
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isMobileDataOn() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        // Reports whether a mobile connection is up, not whether mobile data is allowed, so it can
        // read false while Wi-Fi carries the traffic.
        return info != null && info.isConnected();
    }

    public boolean isWifiOn() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public boolean isRingerOn() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate both count as off.
        return audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean isVibrateOn() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public boolean isLanternOn() {
        // No lantern flag is stored: manual mode at level 255 counts as on, also when the user set
        // that level by hand.
        return !isAutoBrightnessOn() && getBrightness() >= LANTERN_LEVEL;
    }

    public boolean isAutoRotateOn() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no default adapter and read as off.
        return adapter != null && adapter.isEnabled();
    }

    public boolean isLocationOn() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as on.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isAutoBrightnessOn() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public int getBrightness() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public boolean isTorchOn() {
        TorchManager torch = ServiceLocator.getModule("torch", TorchManager.class);
        // True only when the torch module exists and reports state 1.
        return torch != null && torch.getState() == 1;
    }

    public boolean isSimReady() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than ready, such as absent or locked, gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Closes the status bar pull-down the panel sits in, so a system page opened next shows. */
    public void closePanel() {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /** The toolbox page of the settings. */
    public void openFloatSettings(Context context) {
        // The panel is closed first; without the configure module, closing the panel is all that
        // happens.
        closePanel();
        ConfigService config = ServiceLocator.getModule("configure", ConfigService.class);
        if (config != null) {
            config.openSettings(context, 0);
        }
    }
}
