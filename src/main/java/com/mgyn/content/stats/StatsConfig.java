/*
 * Holds the reporter's settings in builder style: each setter stores one value and returns the
 * same object so calls can chain, and apply() publishes that object as the process-wide current
 * one.
 */
package com.mgyn.content.stats;

import android.content.Context;

/**
 * Settings of the content-stats reporter. The stats service is not rebuilt: apply() only keeps the
 * settings in this process, and nothing is sent anywhere.
 */
public class StatsConfig {
    /**
     * The last applied config, null until apply() first runs; a later apply() replaces it. Setters
     * called after apply() still change it, since it is the same instance.
     */
    private static StatsConfig sCurrent;

    private int type;
    private Context context;
    private String model;
    private String channel;
    private String versionCode;
    private String deviceId;
    private String cacheDir;
    private String appId;
    private boolean debug;

    public StatsConfig setType(int type) {
        this.type = type;
        return this;
    }

    public StatsConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public StatsConfig setModel(String model) {
        this.model = model;
        return this;
    }

    public StatsConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public StatsConfig setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public StatsConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public StatsConfig setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    public StatsConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public StatsConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Nothing is copied here, so any values left unset stay at their Java defaults.
     */
    public void apply() {
        sCurrent = this;
    }
}
