package com.lansavik.modules.config.event;

/**
 * Posted on the bus when the search settings change what the launcher shows.
 */
public class SearchVisibilityChangedEvent {
}
