package com.lansavik.modules.notify;

/**
 * The "eventNotify" module as the theme detail sees it.
 */
public interface EventNotifyService {
    Object getReceiver(String name);
}
