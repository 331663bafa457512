package com.lansavik.modules.toolbox.api;

/**
 * Hears the toolbox switches change.
 */
public interface ServiceCallback {

    /** A switch changed: what names it, msg is its new state. */
    void onStateChanged(int what, int msg);
}
