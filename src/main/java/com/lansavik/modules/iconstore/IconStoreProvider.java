package com.lansavik.modules.iconstore;

/**
 * The "icon_store" module as the icon pack screens look it up.
 */
public interface IconStoreProvider {
}
