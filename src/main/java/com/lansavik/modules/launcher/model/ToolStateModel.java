/*
 * Holds the on or off state of each quick switch plus a brightness value, as thirteen private
 * fields each read and written through its own getter and setter. The members never call each
 * other and hold no shared logic, so each field is set only by its own setter and can change
 * independently of the others.
 */
package com.lansavik.modules.launcher.model;

/**
 * The state of the quick switches that the float window shows.
 */
public class ToolStateModel {

    /**
     * Like every boolean here, this starts false, so a new model reports every switch off until
     * its setter runs.
     */
    private boolean locationOn;

    private boolean airplaneModeOn;

    private boolean simReady;

    private boolean mobileDataOn;

    private boolean wifiOn;

    private boolean ringerOn;

    private boolean vibrateOn;

    /**
     * Separate from torchOn: writing one leaves the other unchanged, so a reader of one sees
     * nothing written to the other.
     */
    private boolean lanternOn;

    private boolean autoRotateOn;

    private boolean bluetoothOn;

    private boolean autoBrightnessOn;

    private boolean torchOn;

    /**
     * Starts at 0, and setBrightness stores any int unchecked, so its range is whatever the caller
     * writes.
     */
    private int brightness;

    public boolean isLocationOn() {
        return locationOn;
    }

    public void setLocationOn(boolean locationOn) {
        // Setters only store the value in this model; nothing here changes the device's actual
        // switch.
        this.locationOn = locationOn;
    }

    public boolean isAirplaneModeOn() {
        return airplaneModeOn;
    }

    public void setAirplaneModeOn(boolean airplaneModeOn) {
        this.airplaneModeOn = airplaneModeOn;
    }

    public boolean isSimReady() {
        return simReady;
    }

    public void setSimReady(boolean simReady) {
        this.simReady = simReady;
    }

    public boolean isMobileDataOn() {
        return mobileDataOn;
    }

    public void setMobileDataOn(boolean mobileDataOn) {
        this.mobileDataOn = mobileDataOn;
    }

    public boolean isWifiOn() {
        return wifiOn;
    }

    public void setWifiOn(boolean wifiOn) {
        this.wifiOn = wifiOn;
    }

    public boolean isRingerOn() {
        return ringerOn;
    }

    public void setRingerOn(boolean ringerOn) {
        this.ringerOn = ringerOn;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    public boolean isLanternOn() {
        return lanternOn;
    }

    public void setLanternOn(boolean lanternOn) {
        this.lanternOn = lanternOn;
    }

    public boolean isAutoRotateOn() {
        return autoRotateOn;
    }

    public void setAutoRotateOn(boolean autoRotateOn) {
        this.autoRotateOn = autoRotateOn;
    }

    public boolean isBluetoothOn() {
        return bluetoothOn;
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public boolean isAutoBrightnessOn() {
        return autoBrightnessOn;
    }

    public void setAutoBrightnessOn(boolean autoBrightnessOn) {
        this.autoBrightnessOn = autoBrightnessOn;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setTorchOn(boolean torchOn) {
        this.torchOn = torchOn;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
