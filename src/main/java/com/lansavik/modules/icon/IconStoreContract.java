package com.lansavik.modules.icon;

/**
 * The "icon_store" module as the icon pickers look it up.
 */
public interface IconStoreContract {
}
