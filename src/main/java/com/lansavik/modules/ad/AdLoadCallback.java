package com.lansavik.modules.ad;

/**
 * Hears an ad load. Each hook does nothing unless overridden.
 */
public interface AdLoadCallback {

    default void onLoaded() {
    }

    default void onFailed(String reason) {
    }
}
