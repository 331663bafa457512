package com.app.common.util;

/**
 * Hears the state changes of a piece of work (the download code passes 2 when a batch ends).
 */
public interface StateListener {
    void onStateChanged(int state);
}
