package com.lansavik.shua.sta;

public class Statistics {
    private static final Statistics sInstance = new Statistics();

    public static Statistics getInstance() {
        return sInstance;
    }
}
