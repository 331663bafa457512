package com.lansavik.modules.fontmarket;

/**
 * The type the "fontmarket" module is registered under.
 */
public interface FontMarket {
}
