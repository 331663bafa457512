package com.lansavik.general.utils;

/**
 * AES helper of the general library; the application only switches its debug log off.
 */
public class AESCrypt {

    /** Whether the helper logs its work; the application clears it at start. */
    public static boolean DEBUG_LOG_ENABLED = true;
}
