package com.lansavik.modules.launcher.exception;

/**
 * The launcher's cells could not be read.
 */
public class LauncherException extends Exception {

    public LauncherException(String message) {
        super(message);
    }

    public LauncherException(String message, Throwable cause) {
        super(message, cause);
    }
}
