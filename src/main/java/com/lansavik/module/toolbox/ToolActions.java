package com.lansavik.module.toolbox;

/**
 * The toolbox switches. Each toggle turns its setting over and returns whether it is on now;
 * airplane mode and location open the system page where the user switches them.
 */
public interface ToolActions {

    void toggleAirplaneMode();

    boolean toggleMobileData();

    boolean toggleWifi();

    boolean toggleRinger();

    boolean toggleVibrate();

    boolean toggleLantern();

    boolean toggleAutoRotate();

    boolean toggleBluetooth();

    void toggleLocation();

    boolean toggleAutoBrightness();

    /** Sets the screen brightness level, 0 to 255. */
    void setBrightness(int brightness);

    boolean toggleTorch();
}
