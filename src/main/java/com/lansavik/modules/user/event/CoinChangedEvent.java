package com.lansavik.modules.user.event;

/**
 * Posted when the coin balance changed.
 */
public class CoinChangedEvent {
}
