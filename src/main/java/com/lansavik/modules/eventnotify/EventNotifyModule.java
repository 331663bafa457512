package com.lansavik.modules.eventnotify;

/**
 * The "eventNotify" module: hands out the observers that tell the launcher about changes.
 */
public interface EventNotifyModule {

    /** The observer of a name, e.g. "settings", or null. */
    Object getObserver(String name);

    Object getPlugin(String name);
}
