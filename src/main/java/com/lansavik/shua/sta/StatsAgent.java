package com.lansavik.shua.sta;

/**
 * Identity of this install for the stats service. The service is not rebuilt: the values are kept in
 * this process only and nothing is reported.
 */
public class StatsAgent {
    private static final StatsAgent sInstance = new StatsAgent();

    private int appId;
    private String androidId;

    public static StatsAgent getInstance() {
        return sInstance;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
