package com.lansavik.modules.toolbox.api;

/**
 * Hears the toolbox switches change.
 */
public interface ServiceCallback {
}
