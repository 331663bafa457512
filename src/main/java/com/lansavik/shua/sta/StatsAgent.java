package com.lansavik.shua.sta;

public class StatsAgent {
    private static final StatsAgent sInstance = new StatsAgent();

    public static StatsAgent getInstance() {
        return sInstance;
    }
}
