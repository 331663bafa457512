package com.lansavik.module.iconstore;

/**
 * The screen that picks an icon: the icon grids tell it the icon tapped, as the path (a URI string)
 * that is handed back when the pick is confirmed, or null when the choice is cleared.
 */
public interface IconSelectListener {

    void setSearchQuery(String query);
}
