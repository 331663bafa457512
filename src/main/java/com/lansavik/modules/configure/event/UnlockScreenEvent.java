package com.lansavik.modules.configure.event;

/**
 * Posted when the screen is unlocked.
 */
public class UnlockScreenEvent {
}
