package com.lansavik.modules.push;

/**
 * The type the "AppPush" module is registered under.
 */
public interface AppPushInterface {
}
