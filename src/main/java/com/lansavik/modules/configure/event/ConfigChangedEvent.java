package com.lansavik.modules.configure.event;

/**
 * Posted when a stored configure setting changes.
 */
public class ConfigChangedEvent {
}
