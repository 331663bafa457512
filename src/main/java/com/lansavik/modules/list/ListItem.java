package com.lansavik.modules.list;

/**
 * An item that the store lists show.
 */
public interface ListItem {
}
