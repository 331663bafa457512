/*
 * Answers the status bar panel's switch questions by querying system services and settings on
 * every call, with no caching. When a service or setting is missing, each getter falls back to a
 * fixed default: most give false, but a missing audio service reads as ringer on.
 */
package com.lansavik.module.statusbar.state;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lockscreen.util.DataConnectionUtils;
import com.lansavik.module.lockscreen.util.SettingsUtils;
import com.lansavik.modules.torch.TorchManager;

import java.lang.reflect.Method;

/**
 * The current state of the switches in the status bar panel, read from the system each time it is
 * asked. Anything that cannot be read counts as off.
 */
public class StatusInfoProvider {

    private final Context context;

    public StatusInfoProvider(Context context) {
        this.context = context;
    }

    /** Screen brightness on the system scale 0..255. */
    public int getBrightness() {
        return SettingsUtils.getBrightness(context);
    }

    public boolean isAutoBrightnessOn() {
        // A missing setting is read as manual, so the result is false unless the mode is
        // explicitly automatic.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public boolean isMobileDataOn() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && DataConnectionUtils.isMobileDataEnabled(manager);
    }

    /** Mobile data can be used only with a ready SIM. */
    public boolean isMobileDataAvailable() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM that is absent, locked or still loading is not SIM_STATE_READY, so this returns
        // false for it.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private WifiManager wifiManager() {
        // The Wi-Fi service is taken from the application context, so the manager does not hold on
        // to an activity context.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiOn() {
        WifiManager manager = wifiManager();
        return manager != null && manager.isWifiEnabled();
    }

    /** The name of the connected network without its quotes, or "" when not connected. */
    public String getWifiSsid(Context context) {
        WifiManager manager = wifiManager();
        WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
        String ssid = info != null ? info.getSSID() : null;
        // The system gives "<unknown ssid>" when it has no name to report, and that is mapped to
        // the empty string like null.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // The system wraps a plain name in double quotes, so the name Home in quotes becomes Home.
        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0) and throwing.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public boolean isHotspotOn() {
        WifiManager manager = wifiManager();
        if (manager == null) {
            return false;
        }
        try {
            // isWifiApEnabled is not public API, so it is looked up by reflection; any failure,
            // such as the method being absent, lands in the catch and reads as off.
            Method method = WifiManager.class.getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (Exception e) {
            return false;
        }
    }

    private int ringerMode() {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service the mode counts as normal, so isRingerOn then returns true and
        // isVibrateOn returns false.
        return manager != null ? manager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean isRingerOn() {
        return ringerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean isVibrateOn() {
        return ringerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public boolean isAutoRotateOn() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isGpsOn() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // isProviderEnabled can throw, and any exception here reads as GPS off.
        try {
            return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /** The flashlight as the "torch" module keeps it (state 1 is on). */
    public boolean isFlashLightOn() {
        TorchManager torch = ServiceLocator.getModule("torch", TorchManager.class);
        // The torch module is looked up by name on each call; when it is not registered, the light
        // counts as off.
        return torch != null && torch.getState() == 1;
    }
}
