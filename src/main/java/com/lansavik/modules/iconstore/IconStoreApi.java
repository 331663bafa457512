package com.lansavik.modules.iconstore;

/**
 * The type the "icon_store" module is registered under.
 */
public interface IconStoreApi {
}
