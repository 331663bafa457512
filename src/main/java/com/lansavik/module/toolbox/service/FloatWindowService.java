/*
 * Background service that keeps a shared ToolStateModel in step with device settings and mirrors
 * it into a FloatPanel of quick toggles. onCreate injects dependencies, copies all current
 * settings into the model, registers the receivers and the location observer, and schedules a
 * single push of the whole model to the panel one second later. Tool clicks arrive as TOOL_CLICK
 * start intents and go through handleToolClick, which performs the action and updates the model.
 * System broadcasts and the location observer then reread settings and update both the model and
 * the matching panel slot. Tool numbers are shared between actions and panel slots: 1 airplane, 2
 * mobile data, 3 Wi-Fi, 4 ringer, 5 vibrate, 6 lantern, 7 auto-rotate, 8 Bluetooth, 9 location, 10
 * auto-brightness, 11 brightness value, 12 torch, 16 SIM.
 */
package com.lansavik.module.toolbox.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.toolbox.ToolActions;
import com.lansavik.module.toolbox.ToolActionsImpl;
import com.lansavik.module.toolbox.ToolStateProvider;
import com.lansavik.module.toolbox.ToolboxSettings;
import com.lansavik.module.toolbox.panel.FloatPanel;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.ToolStateModel;
import com.lansavik.modules.toolbox.api.ToolboxModule;

public class FloatWindowService extends Service {

    /**
     * Filled by ServiceLocator.inject in onCreate; it may stay null, which case 13 checks.
     */
    @Bind(name = "launcher")
    private LauncherBridge launcher;
    private ToolActions toolActions;
    private ToolStateModel toolStateModel;
    private ToolboxSettings toolboxSettings;
    private FloatPanel floatPanel;
    private BroadcastReceiver settingsReceiver;
    /**
     * The Handler is created when the service object is constructed, so change callbacks run on
     * that thread's looper. Location changes are seen here instead of by broadcast; the state is
     * reread from settings and written to slot 9.
     */
    private final ContentObserver locationObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            boolean enabled = toolboxSettings.isLocationOn();
            toolStateModel.setLocationOn(enabled);
            floatPanel.setToolState(9, enabled ? 1 : 0);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first so launcher is set before any click can reach case 13.
        ServiceLocator.inject(this);
        toolStateModel = ToolStateProvider.getModel();
        toolActions = new ToolActionsImpl(getApplicationContext());
        toolboxSettings = new ToolboxSettings(getApplicationContext());
        ToolboxModule toolboxModule = ServiceLocator.getModule("toolbox", ToolboxModule.class);
        // The receivers, observer and handler call floatPanel without a null check, so the toolbox
        // module must be registered before this service starts.
        if (toolboxModule != null) {
            floatPanel = (FloatPanel) toolboxModule.getFloatPanel();
        }
        // The model is filled before the receivers are registered, so the first broadcast updates
        // a model that already holds current values.
        syncStates();
        registerSettingsReceivers();
        // Message 0 fires once after 1000 ms; handleMessage does not resend it, so this is the
        // only full push to the panel.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDestroy() {
        // One unregister removes the receiver from all of the filters it was registered with.
        unregisterReceiver(settingsReceiver);
        getContentResolver().unregisterContentObserver(locationObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only TOOL_CLICK intents carrying "toolType" are acted on; a missing "toolValue" defaults
        // to 0.
        if (intent != null && "com.lansavik.wp.TOOL_CLICK".equals(intent.getAction())) {
            if (intent.hasExtra("toolType")) {
                int toolType = intent.getIntExtra("toolType", 0);
                int toolValue = intent.getIntExtra("toolValue", 0);
                handleToolClick(toolType, toolValue);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * handled decides whether the panel slot for toolType is set to 0 after the model update.
     * Cases that clear it either change nothing that has a slot or leave the new state to arrive
     * later through a broadcast or the location observer. A toolType of 0 or below is ignored.
     */
    private void handleToolClick(int toolType, int toolValue) {
        boolean handled = true;
        if (toolType > 0) {
            switch (toolType) {
                case 1:
                    // The new airplane state is not read here; ACTION_AIRPLANE_MODE_CHANGED
                    // reports it to SettingsReceiver.
                    toolboxSettings.closePanel();
                    toolActions.toggleAirplaneMode();
                    handled = false;
                    break;
                case 2:
                    // Mobile data is toggled only with airplane mode off and a ready SIM. Above
                    // API 19 the result is left to CONNECTIVITY_ACTION; at 19 or below the
                    // returned state is stored directly and the slot is reset.
                    if (!toolStateModel.isAirplaneModeOn() && toolStateModel.isSimReady()) {
                        if (Build.VERSION.SDK_INT > 19) {
                            toolActions.toggleMobileData();
                            handled = false;
                        } else {
                            toolStateModel.setMobileDataOn(toolActions.toggleMobileData());
                        }
                    } else {
                        handled = false;
                    }
                    break;
                case 3:
                    toolStateModel.setWifiOn(toolActions.toggleWifi());
                    break;
                case 4:
                    toolStateModel.setRingerOn(toolActions.toggleRinger());
                    break;
                case 5:
                    toolStateModel.setVibrateOn(toolActions.toggleVibrate());
                    break;
                case 6:
                    toolStateModel.setLanternOn(toolActions.toggleLantern());
                    break;
                case 7:
                    toolStateModel.setAutoRotateOn(toolActions.toggleAutoRotate());
                    break;
                case 8:
                    toolStateModel.setBluetoothOn(toolActions.toggleBluetooth());
                    break;
                case 9:
                    // The new location state reaches the model through locationObserver.
                    toolActions.toggleLocation();
                    handled = false;
                    break;
                case 10:
                    toolStateModel.setAutoBrightnessOn(toolActions.toggleAutoBrightness());
                    break;
                case 11:
                    // A manual level switches auto-brightness off in the model if settings report
                    // it on; e.g. toolValue 128 is stored in the model and applied to the device.
                    if (toolboxSettings.isAutoBrightnessOn()) {
                        toolStateModel.setAutoBrightnessOn(false);
                    }
                    toolStateModel.setBrightness(toolValue);
                    toolActions.setBrightness(toolValue);
                    break;
                case 12:
                    toolStateModel.setTorchOn(toolActions.toggleTorch());
                    break;
                case 13:
                    if (launcher != null) {
                        launcher.showTaskManager(this);
                    }
                    handled = false;
                    break;
                case 14:
                    toolboxSettings.openFloatSettings(getBaseContext());
                    handled = false;
                    break;
                case 15:
                    // Rereads lantern, auto-rotate, auto-brightness and brightness into the model
                    // without pushing them to the panel.
                    refreshPartialStates();
                    break;
                case 17:
                    toolboxSettings.closePanel();
                    try {
                        // NEW_TASK is needed to start an activity from a service; any failure to
                        // open system settings is swallowed.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception ex) {

                    }

                    handled = false;
                    break;
                default:
                    handled = false;
                    break;
            }
            if (handled) {
                floatPanel.setToolState(toolType, 0);
            }
        }
    }

    /**
     * The one SettingsReceiver instance is registered under several filters, and onReceive tells
     * the broadcasts apart by action. Location is watched through a settings content observer
     * instead of a broadcast.
     */
    private void registerSettingsReceivers() {
        settingsReceiver = new SettingsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(settingsReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(settingsReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(settingsReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(settingsReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(settingsReceiver, intentFilter);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, locationObserver);
        intentFilter = new IntentFilter();
        // This action string must match the one the torch broadcast is sent with exactly, or torch
        // changes never reach onReceive.
        intentFilter.addAction("com.lansavik.torch.STATE_CHAGNED");
        registerReceiver(settingsReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        registerReceiver(settingsReceiver, intentFilter);
    }


    /**
     * Copies every tracked setting into the model; it does not touch the panel, which the delayed
     * handler message updates.
     */
    private void syncStates() {
        toolStateModel.setAirplaneModeOn(toolboxSettings.isAirplaneModeOn());
        toolStateModel.setMobileDataOn(toolboxSettings.isMobileDataOn());
        toolStateModel.setWifiOn(toolboxSettings.isWifiOn());
        toolStateModel.setLanternOn(toolboxSettings.isLanternOn());
        toolStateModel.setRingerOn(toolboxSettings.isRingerOn());
        toolStateModel.setAutoRotateOn(toolboxSettings.isAutoRotateOn());
        toolStateModel.setBluetoothOn(toolboxSettings.isBluetoothOn());
        toolStateModel.setLocationOn(toolboxSettings.isLocationOn());
        toolStateModel.setAutoBrightnessOn(toolboxSettings.isAutoBrightnessOn());
        toolStateModel.setBrightness(toolboxSettings.getBrightness());
        toolStateModel.setTorchOn(toolboxSettings.isTorchOn());
        toolStateModel.setSimReady(toolboxSettings.isSimReady());
    }

    /**
     * Only these four values are refreshed, for tool 15.
     */
    private void refreshPartialStates() {
        toolStateModel.setLanternOn(toolboxSettings.isLanternOn());
        toolStateModel.setAutoRotateOn(toolboxSettings.isAutoRotateOn());
        toolStateModel.setAutoBrightnessOn(toolboxSettings.isAutoBrightnessOn());
        toolStateModel.setBrightness(toolboxSettings.getBrightness());
    }

    /**
     * Slots 1 to 12 receive 1 or 0, except slot 11, which gets the raw brightness level.
     */
    private void pushStatesToPanel() {
        floatPanel.setToolState(1, toolStateModel.isAirplaneModeOn() ? 1 : 0);
        floatPanel.setToolState(2, toolStateModel.isMobileDataOn() ? 1 : 0);
        floatPanel.setToolState(3, toolStateModel.isWifiOn() ? 1 : 0);
        floatPanel.setToolState(4, toolStateModel.isRingerOn() ? 1 : 0);
        floatPanel.setToolState(5, toolStateModel.isVibrateOn() ? 1 : 0);
        floatPanel.setToolState(6, toolStateModel.isLanternOn() ? 1 : 0);
        floatPanel.setToolState(7, toolStateModel.isAutoRotateOn() ? 1 : 0);
        floatPanel.setToolState(8, toolStateModel.isBluetoothOn() ? 1 : 0);
        floatPanel.setToolState(9, toolStateModel.isLocationOn() ? 1 : 0);
        floatPanel.setToolState(10, toolStateModel.isAutoBrightnessOn() ? 1 : 0);
        floatPanel.setToolState(11, toolStateModel.getBrightness());
        int torchState = toolStateModel.isTorchOn() ? 1 : 0;
        floatPanel.setToolState(12, torchState);
    }

    /**
     * Any message triggers a full push; the message code is not inspected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pushStatesToPanel();
        }
    };

    /**
     * Every branch rereads the state from settings instead of the intent extras, then updates the
     * model and the matching slot. A ringer-mode change refreshes both ringer (4) and vibrate (5),
     * since one broadcast covers both.
     */
    public class SettingsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                boolean isAirplane = toolboxSettings.isAirplaneModeOn();
                toolStateModel.setAirplaneModeOn(isAirplane);
                floatPanel.setToolState(1, isAirplane ? 1 : 0);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNetworkOn = toolboxSettings.isMobileDataOn();
                toolStateModel.setMobileDataOn(isNetworkOn);
                floatPanel.setToolState(2, isNetworkOn ? 1 : 0);
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                boolean isWifiOn = toolboxSettings.isWifiOn();
                toolStateModel.setWifiOn(isWifiOn);
                floatPanel.setToolState(3, isWifiOn ? 1 : 0);
            } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                boolean isRingerOn = toolboxSettings.isRingerOn();
                toolStateModel.setRingerOn(isRingerOn);
                floatPanel.setToolState(4, isRingerOn ? 1 : 0);

                boolean isVibrateOn = toolboxSettings.isVibrateOn();
                toolStateModel.setVibrateOn(isVibrateOn);
                floatPanel.setToolState(5, isVibrateOn ? 1 : 0);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                boolean isBluetoothOn = toolboxSettings.isBluetoothOn();
                toolStateModel.setBluetoothOn(isBluetoothOn);
                floatPanel.setToolState(8, isBluetoothOn ? 1 : 0);
            } else if (action.equals("com.lansavik.torch.STATE_CHAGNED")) {
                boolean isOnTorch = toolboxSettings.isTorchOn();
                toolStateModel.setTorchOn(isOnTorch);
                floatPanel.setToolState(12, isOnTorch ? 1 : 0);
            } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                boolean isSimEnabled = toolboxSettings.isSimReady();
                toolStateModel.setSimReady(isSimEnabled);
                // Slot 16 is updated only here; pushStatesToPanel does not send it.
                floatPanel.setToolState(16, isSimEnabled ? 1 : 0);
            }
        }
    }
}
