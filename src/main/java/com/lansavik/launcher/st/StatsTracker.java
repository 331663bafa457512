package com.lansavik.launcher.st;

public class StatsTracker {
    private static final StatsTracker sInstance = new StatsTracker();

    public static StatsTracker getInstance() {
        return sInstance;
    }
}
