package com.lansavik.modules.configure.event;

/**
 * Posted when the app list must be shown again; a forced reload reads it from scratch.
 */
public class AppListChangeEvent {

    private boolean forceReload;

    public boolean isForceReload() {
        return forceReload;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }
}
