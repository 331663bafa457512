package com.lansavik.modules.vip.event;

/**
 * Posted when the VIP state was checked with the server.
 */
public class VipCheckedEvent {
}
