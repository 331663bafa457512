package com.lansavik.modules.apps;

/**
 * Which apps a list holds.
 */
public enum AppType {
    ALL, SYSTEM, USER
}
