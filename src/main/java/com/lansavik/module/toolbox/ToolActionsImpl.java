package com.lansavik.module.toolbox;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.torch.TorchController;

/**
 * The toolbox switches on the system settings. Settings an app may not change itself (airplane
 * mode, mobile data, location) open the system page for them.
 */
public class ToolActionsImpl implements ToolActions {

    private final Context context;
    private final ToolboxSettings settings;
    /** The brightness before the lantern was lit, given back when it goes out. */
    private int brightnessBeforeLantern = -1;
    /** Whether automatic brightness was on before the lantern was lit. */
    private boolean autoBrightnessBeforeLantern;

    public ToolActionsImpl(Context context) {
        this.context = context;
        this.settings = new ToolboxSettings(context);
    }

    @Override
    public void toggleAirplaneMode() {
        openSystemPage(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }

    /** Opens the mobile data page; the state is the current one, as the user changes it there. */
    @Override
    public boolean toggleMobileData() {
        openSystemPage(Settings.ACTION_DATA_ROAMING_SETTINGS);
        return settings.isMobileDataOn();
    }

    @Override
    public boolean toggleWifi() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return false;
        }
        boolean on = !wifi.isWifiEnabled();
        return wifi.setWifiEnabled(on) ? on : !on;
    }

    @Override
    public boolean toggleRinger() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return false;
        }
        boolean on = audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        audio.setRingerMode(on ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
        return on;
    }

    @Override
    public boolean toggleVibrate() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return false;
        }
        boolean on = audio.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE;
        audio.setRingerMode(on ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
        return on;
    }

    /** The lantern lights the screen fully; turning it off gives back the level from before. */
    @Override
    public boolean toggleLantern() {
        boolean on = !settings.isLanternOn();
        if (on) {
            brightnessBeforeLantern = settings.getBrightness();
            autoBrightnessBeforeLantern = settings.isAutoBrightnessOn();
            putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            putSystem(Settings.System.SCREEN_BRIGHTNESS, ToolboxSettings.LANTERN_LEVEL);
        } else {
            putSystem(Settings.System.SCREEN_BRIGHTNESS,
                    brightnessBeforeLantern >= 0 ? brightnessBeforeLantern : ToolboxSettings.LANTERN_LEVEL / 2);
            if (autoBrightnessBeforeLantern) {
                putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }
        return settings.isLanternOn();
    }

    @Override
    public boolean toggleAutoRotate() {
        boolean on = !settings.isAutoRotateOn();
        putSystem(Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        return settings.isAutoRotateOn();
    }

    @Override
    public boolean toggleBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        boolean on = !adapter.isEnabled();
        boolean done = on ? adapter.enable() : adapter.disable();
        return done ? on : !on;
    }

    @Override
    public void toggleLocation() {
        openSystemPage(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    @Override
    public boolean toggleAutoBrightness() {
        boolean on = !settings.isAutoBrightnessOn();
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, on ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        return settings.isAutoBrightnessOn();
    }

    @Override
    public void setBrightness(int brightness) {
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, Math.max(0, Math.min(255, brightness)));
    }

    @Override
    public boolean toggleTorch() {
        TorchController torch = ServiceLocator.getModule("torch", TorchController.class);
        return torch != null && torch.toggle();
    }

    /** Needs the right to write settings; without it the setting stays as it is. */
    private void putSystem(String name, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (SecurityException e) {
            openSystemPage(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        }
    }

    private void openSystemPage(String action) {
        settings.closePanel();
        try {
            context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            // No such page on this device: the switch stays as it is.
        }
    }
}
