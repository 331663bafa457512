package com.lansavik.modules.configure.event;

/**
 * Posted when the search settings change.
 */
public class SearchChangeEvent {
}
