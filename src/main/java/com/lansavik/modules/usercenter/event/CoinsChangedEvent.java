package com.lansavik.modules.usercenter.event;

/**
 * Posted when the coin balance changed.
 */
public class CoinsChangedEvent {
}
