package com.lansavik.modules.config.event;

import com.lansavik.modules.configure.event.SearchChangeEvent;

/**
 * Posted on the bus when the search settings change what the launcher shows; the launcher
 * takes it as a search change.
 */
public class SearchVisibilityChangedEvent extends SearchChangeEvent {
}
