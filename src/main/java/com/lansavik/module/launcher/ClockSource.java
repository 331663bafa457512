package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.ClockFaceInfo;

/**
 * A clock package that has been checked: its "clock://" path and how its hands turn.
 */
public class ClockSource {

    private final String path;
    private final ClockFaceInfo clockInfo;

    public ClockSource(String path, ClockFaceInfo clockInfo) {
        this.path = path;
        this.clockInfo = clockInfo;
    }

    public String getPath() {
        return path;
    }

    public ClockFaceInfo getClockInfo() {
        return clockInfo;
    }
}
